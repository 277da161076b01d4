/*
 * Plain-text analytics channel: logEvent turns an event into one delimited text line and pushes
 * its UTF-8 bytes into the reporter, and buildJson later wraps each stored line as a string under
 * datas. init starts a single instance, and once its companion flag is set, later calls return at
 * once.
 */
package top.brimetor.cf_base_analysis

import brimetor.top.cf_base_manifest.ManifestLoader
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.Charset

class BrimetorAnalysis: AnalysisProvider()  {

    companion object {
        private var initialized = false

        private val isInitialized: Boolean
            get() = initialized

        fun init() {
            if (isInitialized) return
            BrimetorAnalysis().startReporter()
            initialized=true
        }
    }

    override fun buildJson(data: Array<ByteArray>): JSONObject? {
        //构建业务 JSON
        return JSONObject().apply {
            // Lines go in as strings, not objects, so the base class extracts no ids to delete
            // after a successful upload.
            put("datas", JSONArray().apply {
                data.forEach { bytes ->
                    put(String(bytes))
                }
            })
        }
    }

    override fun logEvent(name: String, args: Map<String, Any>?) {
        var formatted=""
        if (args!=null){
          // Example: name click with args {a=1, b=2} gives the line click__<millis>__a::1&&b::2;
          // null args leave the last part empty.
          formatted= args.map { "${it.key}::${it.value}" }.joinToString("&&")
        }
        reporter?.run {
            val line = name
                .plus("__")
                .plus(System.currentTimeMillis())
                .plus("__")
                .plus(formatted)
            val dataBytes = line.toByteArray(Charset.forName("utf-8"))
            push(dataBytes)
        }
    }

    override val moduleName: String
        get() = "BrimetorAnalysis"

    override val reportUrl: String
        get() = ManifestLoader.getInstance().getString("brimetor/report_url", "")
}
