// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): the answers CIService gives, worked out from each request.
package com.tencent.cos.xml.model.ci.audit;

import com.tencent.cos.xml.model.tag.audit.bean.ImageAuditJobsDetail;
import com.tencent.cos.xml.model.tag.audit.post.PostImagesAudit;

public final class Audits {
  private Audits() {}

  private static String id(String prefix, String sent) {
    return prefix + Integer.toHexString(sent.hashCode());
  }

  public static PostImagesAuditResult answer(PostImagesAuditRequest request) {
    PostImagesAuditResult result = new PostImagesAuditResult();
    StringBuilder sent = new StringBuilder(request.bucket);
    for (PostImagesAudit.ImagesAuditInput image : request.images) {
      ImageAuditJobsDetail detail = new ImageAuditJobsDetail();
      detail.object = image.object;
      // Every image gets result "0" with no scores, whatever it shows, while the real service sets
      // these by auditing the image.
      detail.result = "0";
      result.postImagesAuditJobResponse.jobsDetail.add(detail);
      sent.append('/').append(image.object);
    }
    result.postImagesAuditJobResponse.requestId = id("req-", sent.toString());
    return result;
  }

  public static TextAuditResult answer(PostTextAuditRequest request) {
    TextAuditResult result = new TextAuditResult();
    result.textAuditJobResponse.jobsDetail.jobId = id("st", request.bucket + "/" + request.content);
    result.textAuditJobResponse.jobsDetail.result = "0";
    return result;
  }
}
