/*
 * Answers a text audit call with a map of result, jobId and error, then clears the auditor's
 * shared pending Result. Failures answer through success as well, with result "-1", an empty jobId
 * and the exception message.
 */
package valderia

import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.ci.audit.TextAuditResult
import io.flutter.plugin.common.MethodChannel.Result

class TextAuditListener(private val pendingResult: Result?) : CosXmlResultListener {
    override fun onFail(request: CosXmlRequest, clientExcept: CosXmlClientException?, serviceExcept: CosXmlServiceException?) {
        // Error text is empty when neither exception is set or the set one has no message.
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
                "result" to "-1",
                "jobId" to "",
                "error" to error
            )
        )
        CosAuditor.setPendingResult(null)
    }

    override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
        // A text audit reply carries one job detail rather than a list, so result and jobId come
        // straight from it.
        val auditResult = result as TextAuditResult
        pendingResult?.success(
            mapOf(
                "result" to auditResult.textAuditJobResponse.jobsDetail.result,
                "jobId" to auditResult.textAuditJobResponse.jobsDetail.jobId,
                "error" to ""
            )
        )
        CosAuditor.setPendingResult(null)
    }
}
