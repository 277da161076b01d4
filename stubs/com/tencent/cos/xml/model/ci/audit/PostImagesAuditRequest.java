// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): an audit request for images in a bucket.
package com.tencent.cos.xml.model.ci.audit;

import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.tag.audit.post.PostImagesAudit;
import java.util.ArrayList;
import java.util.List;

public class PostImagesAuditRequest extends CosXmlRequest {
  final String bucket;
  final List<PostImagesAudit.ImagesAuditInput> images = new ArrayList<>();

  public PostImagesAuditRequest(String bucket) {
    this.bucket = bucket;
  }

  public void addImage(PostImagesAudit.ImagesAuditInput image) {
    images.add(image);
  }
}
