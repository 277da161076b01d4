// Stand-in of the MSA OAID SDK (com.bun.miitmdid, a device-id service not rebuilt): the ids.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
  String getOAID();

  String getVAID();

  String getAAID();
}
