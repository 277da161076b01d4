// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): credentials.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {}
