// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): what gives the credentials.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {}
