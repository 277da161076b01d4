// Stand-in of the Xiaohongshu share SDK (a share service, not rebuilt): a note's images.
package com.xingin.xhssharesdk.model.sharedata;

import java.util.List;

public class XhsImageInfo {
  public final List<XhsImageResourceBean> images;

  public XhsImageInfo(List<XhsImageResourceBean> images) {
    this.images = images;
  }
}
