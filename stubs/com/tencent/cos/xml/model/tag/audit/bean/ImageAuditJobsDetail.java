// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): one image's audit outcome.
package com.tencent.cos.xml.model.tag.audit.bean;

public class ImageAuditJobsDetail {
  /** One category's score. */
  public static class Info {
    public int score;
  }

  public Info pornInfo;
  public Info terrorismInfo;
  public Info politicsInfo;
  public Info adsInfo;
  public Info qualityInfo;
  public int score;
  public String result;
  public String object;
}
