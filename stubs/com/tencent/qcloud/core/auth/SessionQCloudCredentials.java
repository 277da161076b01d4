// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): temporary credentials with a validity window.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudCredentials {
  public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {}
}
