/*
 * Turns the reply to a batch image audit into one map sent back over the Flutter channel, then
 * clears the auditor's shared pending Result. Failures are answered through success too, with an
 * empty jobId and the exception message, so the Dart side gets a map rather than a channel error.
 * On success each job detail becomes its own entry, in the response's order.
 */
package valderia

import app.upload.maxScore
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.ci.audit.PostImagesAuditResult
import io.flutter.plugin.common.MethodChannel.Result

class BatchImageAuditListener(private val pendingResult: Result?) : CosXmlResultListener {
    override fun onFail(request: CosXmlRequest, clientExcept: CosXmlClientException?, serviceExcept: CosXmlServiceException?) {
        if (clientExcept != null) {
            clientExcept.printStackTrace()
        } else {
            serviceExcept!!.printStackTrace()
        }
        val error = when {
            clientExcept != null -> {
                clientExcept.printStackTrace()
                clientExcept.message ?: ""
            }
            serviceExcept != null -> {
                serviceExcept.printStackTrace()
                serviceExcept.message ?: ""
            }
            else -> ""
        }
        pendingResult?.success(
            mapOf(
                "jobId" to "",
                "error" to error
            )
        )
        CosAuditor.setPendingResult(null)
    }

    override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
        val auditResult = result as PostImagesAuditResult
        // Each entry's url is the job's object key from the response, not a requested path, so
        // entries are matched to inputs by that key.
        val listResult = auditResult.postImagesAuditJobResponse.jobsDetail.map {
            mapOf(
                "score" to it.maxScore(),
                "url" to it.`object`,
                "result" to it.result,
                "error" to ""
            )
        }
        pendingResult?.success(mapOf(
            "result" to listResult,
            "requestId" to auditResult.postImagesAuditJobResponse.requestId,
            "error" to ""
        ))
        CosAuditor.setPendingResult(null)
    }
}
