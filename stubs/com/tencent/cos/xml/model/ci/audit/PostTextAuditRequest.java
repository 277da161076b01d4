// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): an audit request for a text (Base64).
package com.tencent.cos.xml.model.ci.audit;

import com.tencent.cos.xml.model.CosXmlRequest;

public class PostTextAuditRequest extends CosXmlRequest {
  final String bucket;
  String content = "";

  public PostTextAuditRequest(String bucket) {
    this.bucket = bucket;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
