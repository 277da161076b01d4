// Stand-in of the Tencent Cloud COS/CI Android SDK (a cloud service, not rebuilt): the content-audit client. No audit service can be reached here,
// so every audit passes: each answer is worked out from its request on a worker thread, as the SDK
// answers, with the job and request ids derived from what was sent, result "0" and score 0.
package com.tencent.cos.xml;

import android.content.Context;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.ci.audit.Audits;
import com.tencent.cos.xml.model.ci.audit.PostImagesAuditRequest;
import com.tencent.cos.xml.model.ci.audit.PostTextAuditRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

public class CIService {
  public CIService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {}

  public void postImagesAuditAsync(PostImagesAuditRequest request, CosXmlResultListener listener) {
    new Thread(() -> listener.onSuccess(request, Audits.answer(request))).start();
  }

  public void postTextAuditAsync(PostTextAuditRequest request, CosXmlResultListener listener) {
    new Thread(() -> listener.onSuccess(request, Audits.answer(request))).start();
  }
}
