// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): a recognition request for one object.
package com.tencent.cos.xml.model.ci;

import com.tencent.cos.xml.model.CosXmlRequest;

public class SensitiveContentRecognitionRequest extends CosXmlRequest {
  public SensitiveContentRecognitionRequest(String bucket, String cosPath) {}
}
