// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): a text audit's outcome.
package com.tencent.cos.xml.model.ci.audit;

import com.tencent.cos.xml.model.CosXmlResult;

public class TextAuditResult extends CosXmlResult {
  public static class JobsDetail {
    public String jobId;
    public String result;
  }

  public static class Response {
    public JobsDetail jobsDetail = new JobsDetail();
  }

  public Response textAuditJobResponse = new Response();
}
