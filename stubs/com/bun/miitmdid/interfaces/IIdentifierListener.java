// Stand-in of the MSA OAID SDK (com.bun.miitmdid, a device-id service not rebuilt): the ids' callback.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
  void onSupport(IdSupplier idSupplier);
}
