// Stand-in of the Pangle ad SDK (an ad service, not rebuilt): the typed values of an ad event,
// by key.
package com.bykv.vk.openvk.api.proto;

public interface ValueSet {
  int intValue(int key);

  long longValue(int key);

  float floatValue(int key);

  String stringValue(int key);

  <T> T objectValue(int key, Class<T> type);
}
