// Stand-in of the Xiaohongshu share SDK (a share service, not rebuilt): the SDK's settings.
package com.xingin.xhssharesdk.model.config;

public class XhsShareGlobalConfig {
  public XhsShareGlobalConfig setEnableLog(boolean enable) {
    return this;
  }

  public XhsShareGlobalConfig setClearCacheWhenShareComplete(boolean clear) {
    return this;
  }

  public XhsShareGlobalConfig setFileProviderAuthority(String authority) {
    return this;
  }
}
