/*
 * Exercises the upload channel's content checks under Robolectric. Text and image checks sent
 * through an AppRun come back with their job id or URL. CheckDataParser rejects argument maps that
 * lack a field or carry a zero expiry. maxScore picks an image's highest score.
 */
package valderia

import app.upload.CheckDataParser
import app.upload.maxScore
import com.tencent.cos.xml.model.tag.audit.bean.ImageAuditJobsDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppRun

@RunWith(RobolectricTestRunner::class)
class AuditTest {
    /**
     * The credentials every check call carries; each test adds a "data" entry with Kotlin's map
     * plus, and a later pair with the same key replaces the earlier one.
     */
    private val keys = mapOf(
        "bucketName" to "bucket-1", "bucketRegion" to "ap-guangzhou", "secretId" to "id",
        "secretKey" to "key", "token" to "token", "expiredTime" to 1_700_000_000
    )

    @Test
    fun textAndImageChecksAnswerWithTheirJobs() {
        val run = AppRun()
        // A successful call's value is the reply map, so its fields can be read by key.
        val text = run.call("valderia", "upload:check_txt", keys + ("data" to "hello"), 500).value as Map<*, *>
        // The service gets the text in Base64 ("hello") and the bucket; its job id comes back.
        assertEquals("st" + Integer.toHexString("bucket-1/aGVsbG8=".hashCode()), text["jobId"])

        val image = run.call("valderia", "upload:start_check", keys + ("data" to "photos/cat.png"), 500).value as Map<*, *>
        assertEquals("photos/cat.png", image["url"])

        // A '.' before the last '/' is part of the folder, not the file's name.
        val batch = run.call("valderia", "upload:start_check_batch", keys + ("data" to arrayListOf("v1.2/cat.png", "dog.gif")), 500).value as Map<*, *>
        // One result comes back per path, in the order the paths were sent.
        assertEquals(listOf("v1.2/cat.png", "dog.gif"), (batch["result"] as List<*>).map { (it as Map<*, *>)["url"] })
        // A method the channel does not handle ends with the outcome "notImplemented" rather than
        // an error.
        assertEquals("notImplemented", run.call("valderia", "upload:nothing").outcome)
        // A check whose data does not parse sends no request and answers at once.
        assertEquals("-1", run.call("valderia", "upload:check_txt", keys + ("data" to ""), 500).outcome)
    }

    @Test
    fun checkDataNeedsEveryFieldAndAnExpiry() {
        assertEquals("hello", CheckDataParser.parseTxtCheckData(keys + ("data" to "hello"))!!.content)
        // Empty text parses to null, which is why the empty "data" call above answers "-1" without
        // a request.
        assertNull(CheckDataParser.parseTxtCheckData(keys + ("data" to "")))
        assertNull(CheckDataParser.parseImageCheckData(keys - "token" + ("data" to "a.png")))
        // Overriding expiredTime with 0 is enough to reject the map, even with every other field
        // present.
        assertNull(CheckDataParser.parseBatchImageData(keys + ("expiredTime" to 0) + ("data" to arrayListOf("a.png"))))
    }

    @Test
    fun anImagesScoreIsItsHighestCategory() {
        val detail = ImageAuditJobsDetail().apply {
            score = 10
            adsInfo = ImageAuditJobsDetail.Info().apply { score = 85 }
            pornInfo = ImageAuditJobsDetail.Info().apply { score = 40 }
        }
        // The highest of the job's own score and its categories' scores wins: 10, 85 and 40 give
        // 85.
        assertEquals(85, detail.maxScore())
        // With no category set, the job's own score, 10, is the result.
        assertEquals(10, ImageAuditJobsDetail().apply { score = 10 }.maxScore())
    }
}
