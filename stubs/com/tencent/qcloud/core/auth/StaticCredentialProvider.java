// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): a provider of fixed credentials.
package com.tencent.qcloud.core.auth;

public class StaticCredentialProvider implements QCloudCredentialProvider {
  public StaticCredentialProvider(QCloudCredentials credentials) {}
}
