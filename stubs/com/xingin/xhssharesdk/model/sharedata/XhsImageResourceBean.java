// Stand-in of the Xiaohongshu share SDK (a share service, not rebuilt): one image of a note.
package com.xingin.xhssharesdk.model.sharedata;

public class XhsImageResourceBean {
  public final String url;

  private XhsImageResourceBean(String url) {
    this.url = url;
  }

  public static XhsImageResourceBean fromUrl(String url) {
    return new XhsImageResourceBean(url);
  }
}
