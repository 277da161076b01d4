/*
 * Sends image, batch image and text audit requests to the cloud content-audit service and routes
 * each reply to a listener that answers the Flutter call. Each check first parses the channel map
 * into request data. It then builds a service from that data's temporary credentials and the
 * stored context, and posts an async request. Failure at any of these steps answers an error at
 * once. The context comes from init and is dropped by release, so checks need init first.
 */
package valderia

import android.content.Context
import android.util.Base64
import app.upload.CheckDataParser
import com.example.valderia.model.BaseDataMode
import com.tencent.cos.xml.CIService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.model.ci.SensitiveContentRecognitionRequest
import com.tencent.cos.xml.model.ci.audit.PostImagesAuditRequest
import com.tencent.cos.xml.model.ci.audit.PostTextAuditRequest
import com.tencent.cos.xml.model.tag.audit.post.PostImagesAudit
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.tencent.qcloud.core.auth.StaticCredentialProvider
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result
import java.lang.ref.WeakReference
import java.nio.charset.Charset

/**
 * Only one Result is held at a time. Each check stores its own, replacing any earlier one, and
 * hands it to the listener that it makes, which answers it. A check that sends no request
 * (arguments that are not a map or do not parse, or no activity) answers an error at once.
 */
object CosAuditor {

    private const val NO_REQUEST = "no audit request: invalid arguments or no activity"

    /**
     * Weak so the activity can still be collected; a collected or released context makes
     * createService return null.
     */
    private var contextRef: WeakReference<Context>? = null
    private var pendingResult: MethodChannel.Result? = null


    /**
     * A null startTime becomes 0, and the service uses HTTPS in the bucket's region. It returns
     * null when no context is held, which callers treat as a check that sends no request.
     */
    private fun createService(data: BaseDataMode): CIService? {
        val credentials = SessionQCloudCredentials(
            data.secretId,
            data.secretKey,
            data.token,
            data.startTime?.toInt()?.toLong() ?: 0L,
            data.expiredTime.toLong(),
        )
        val serviceConfig = CosXmlServiceConfig.Builder()
            .setRegion(data.bucketRegion)
            .isHttps(true)
            .builder()

        val context = contextRef?.get()
        if (context != null) {
            return CIService(context, serviceConfig, StaticCredentialProvider(credentials))
        }
        return null
    }

    private fun buildImageInput(url: String): PostImagesAudit.ImagesAuditInput {
        return PostImagesAudit.ImagesAuditInput().apply {
            `object` = url
            dataId = extractDataId(url)
            // Matches any url ending in lowercase "gif", with or without a dot, so "a.GIF" gets no
            // frame settings.
            if (url.endsWith("gif")) {
                this.interval = 2
                this.maxFrames = 5
            }
        }
    }

    /**
     * Takes the file's base name: the text after the last '/' up to the first '.' after it. For
     * example, "dir/cat.png" gives "cat", "v1.2/cat.png" gives "cat" and "photo.png" gives "photo".
     * A base name with no '.' uses the path's hashCode as text.
     */
    private fun extractDataId(path: String): String {
        val end = path.lastIndexOf("/")
        // The search starts after the last '/', so dots in directory names are skipped; with no
        // '/', end is -1 and the search begins at 0. For "dir/cat.png", end is 3, start is 7 and
        // the result is substring(4, 7).
        val start = path.indexOf(".", end + 1)
        if (start >= 0) {
            return path.substring(end + 1, start)
        } else {
            return path.hashCode().toString()
        }
    }

    fun init(context: Context) {
        contextRef = WeakReference(context)
    }

    /**
     * The listeners call setPendingResult(null) to clear this slot after they answer.
     */
    fun getPendingResult(): MethodChannel.Result? = pendingResult
     fun setPendingResult(result: MethodChannel.Result?) { pendingResult = result }


    fun checkImage(arguments: Any?, result: Result) {
        if (arguments is Map<*, *>) {
            pendingResult = result
            val parsedData = CheckDataParser.parseImageCheckData(arguments)
            parsedData?.let {
                createService(it)?.let { service ->
                    SensitiveContentRecognitionRequest(it.bucketName, it.filePath)

                    // 审核图片请求
                    val request: PostImagesAuditRequest = PostImagesAuditRequest(it.bucketName).apply {
                        addImage(buildImageInput(it.filePath))
                    }

                    // The listener gets the parsed data so its answer can echo the requested
                    // filePath; the listener answers result itself.
                    service.postImagesAuditAsync(request, ImageAuditListener(it, result))
                    // Returning here skips the error fallback below, which answers only when no
                    // request was sent.
                    return
                }
            }
        }
        result.error("-1", NO_REQUEST, null)
    }

    fun checkImageBatch(arguments: Any?, result: Result) {
        if (arguments is Map<*, *>) {
            pendingResult = result
            val parsedData = CheckDataParser.parseBatchImageData(arguments)
            parsedData?.let {
                createService(it)?.let { service ->
                    val request: PostImagesAuditRequest = PostImagesAuditRequest(it.bucketName).apply {
                        // Each path becomes one input in a single request, in list order.
                        for (path in it.filePath) {
                            addImage(buildImageInput(path))
                        }
                    }
                    service.postImagesAuditAsync(request, BatchImageAuditListener(result))
                    return
                }
            }
        }
        result.error("-1", NO_REQUEST, null)
    }

    fun checkText(arguments: Any?, result: Result) {
        if (arguments is Map<*, *>) {
            pendingResult = result
            val parsedData = CheckDataParser.parseTxtCheckData(arguments)
            parsedData?.let {
                createService(it)?.let { service ->
                    val contentBase64 = Base64.encodeToString(it.content.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
                    val request = PostTextAuditRequest(it.bucketName)
                    request.setContent(contentBase64)
                    service.postTextAuditAsync(request, TextAuditListener(result))
                    return
                }
            }
        }
        result.error("-1", NO_REQUEST, null)
    }

    fun release() {
        // After this, createService returns null and every check answers the no-request error
        // until init is called again.
        contextRef = null
    }
}
