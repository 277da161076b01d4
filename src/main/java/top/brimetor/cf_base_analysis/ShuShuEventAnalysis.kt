/*
 * JSON event channel: trackUserEvent builds one event object with business id, account and
 * distinct ids, a timestamp and the event's name and properties, then pushes it compactly into the
 * reporter. buildJson parses each stored line back into an object under datas. init starts a
 * single instance guarded by a companion flag.
 */
package top.brimetor.cf_base_analysis

import brimetor.top.cf_base_manifest.ManifestLoader
import jsonutil.toJsonObject
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.Charset

class ShuShuEventAnalysis: AnalysisProvider() {

    companion object {
        private var initialized = false

        private val isInitialized: Boolean
            get() = initialized

        fun init() {
            if (isInitialized) return
            ShuShuEventAnalysis().startReporter()
            initialized=true
        }
    }

    override fun buildJson(data: Array<ByteArray>): JSONObject? {
        //构建业务 JSON
        return JSONObject().apply {
            put("datas", JSONArray().apply {
                data.forEach { bytes ->
                    // 直接把 ByteArray 转成字符串
                    put(String(bytes).toJsonObject())
                }
            })
        }
    }

    override fun trackUserEvent(userID: String,name: String, args: Map<String, Any>?) {
        val map = JSONObject().apply {
            put("biz", AnalysisManager.bizId)
            put("account_id", userID)
            put("distinct_id", AnalysisManager.userId)
            // nextTimestamp keeps timestamps from this instance at least 10 ms apart.
            put("timestamp", nextTimestamp())
            put("event", JSONObject().apply {
                put("name", name)
                // Null args become an empty properties object.
                put("properties", JSONObject(args ?: mutableMapOf<String, Any>()))
            })
        }

        val line = map.toString(0)

        reporter?.run {
            val dataBytes = line.toByteArray(Charset.forName("utf-8"))
            push(dataBytes)
        }
    }

    override val moduleName: String
        get() = "ShuShuEventAnalysis"

    override val reportUrl: String
        get() = ManifestLoader.getInstance().getString("shushu/event_url", "")
}
