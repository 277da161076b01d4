/*
 * Answers a single-image audit call with a map holding score, result, url and error, then clears
 * the auditor's shared pending Result. Failures and unexpected replies also answer through
 * success, with score 0 and result "-1", so the Dart side gets the same map shape on every path.
 * The url is always the requested filePath from the parsed data.
 */
package valderia

import app.upload.maxScore
import com.example.valderia.model.ImageCheckData
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.ci.audit.PostImagesAuditResult
import io.flutter.plugin.common.MethodChannel.Result

class ImageAuditListener(private val data: ImageCheckData, private val pendingResult: Result?) : CosXmlResultListener {
    override fun onFail(cosXmlRequest: CosXmlRequest?, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?) {
        // Error text is empty when both exceptions are null or the chosen exception has no
        // message.
        val error = buildString {
            if (clientException != null) {
                append(clientException.message ?: "")
                clientException.printStackTrace()
            } else if (serviceException != null) {
                append(serviceException.message ?: "")
                serviceException.printStackTrace()
            }
        }
        pendingResult?.success(
                mapOf(
                        "score" to 0,
                        "result" to "-1",
                        "url" to data.filePath,
                        "error" to error
                )
        )
        CosAuditor.setPendingResult(null)
    }

    override fun onSuccess(cosXmlRequest: CosXmlRequest, cosXmlResult: CosXmlResult) {
        // Only a reply with exactly one job detail is read; zero or several jobs give the
        // "unknown" answer.
        if (cosXmlResult is PostImagesAuditResult && cosXmlResult.postImagesAuditJobResponse.jobsDetail.size == 1) {
            val detail = cosXmlResult.postImagesAuditJobResponse.jobsDetail[0]
            pendingResult?.success(
                    mapOf(
                            "score" to detail.maxScore(),
                            "result" to detail.result,
                            "url" to data.filePath,
                            "error" to ""
                    )
            )
        } else {
            pendingResult?.success(
                    mapOf(
                            "score" to 0,
                            "result" to "-1",
                            "url" to data.filePath,
                            "error" to "unknown"
                    )
            )
        }
        CosAuditor.setPendingResult(null)
    }
}
