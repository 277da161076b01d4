// Stand-in of the Xiaohongshu share SDK (a share service, not rebuilt): a note to share.
package com.xingin.xhssharesdk.model.sharedata;

public class XhsNote {
  public String title;
  public String content;
  public XhsImageInfo imageInfo;

  public void setTitle(String title) {
    this.title = title;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setImageInfo(XhsImageInfo imageInfo) {
    this.imageInfo = imageInfo;
  }
}
