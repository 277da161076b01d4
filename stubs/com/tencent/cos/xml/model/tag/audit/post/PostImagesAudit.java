// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): the images of an audit request.
package com.tencent.cos.xml.model.tag.audit.post;

public class PostImagesAudit {
  public static class ImagesAuditInput {
    public String object;
    public String dataId;
    public int interval;
    public int maxFrames;
  }
}
