// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): an images audit's outcome.
package com.tencent.cos.xml.model.ci.audit;

import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.tag.audit.bean.ImageAuditJobsDetail;
import java.util.ArrayList;
import java.util.List;

public class PostImagesAuditResult extends CosXmlResult {
  public static class Response {
    public List<ImageAuditJobsDetail> jobsDetail = new ArrayList<>();
    public String requestId;
  }

  public Response postImagesAuditJobResponse = new Response();
}
