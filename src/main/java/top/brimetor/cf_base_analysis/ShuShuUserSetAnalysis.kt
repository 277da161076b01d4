/*
 * Channel for user-property updates that keeps its own FIFO queue in MMKV next to the reporter.
 * setUserProperties appends a record with a random id and tries a flush; flushQueue pushes only
 * the queue head into the reporter. onUploadSuccess drops the uploaded ids from the queue and
 * flushes again, so the next head goes out after the current one is confirmed.
 */
package top.brimetor.cf_base_analysis

import app.log.Logger
import app.mmkv.MmkvPlugin
import brimetor.top.cf_base_manifest.ManifestLoader
import com.tencent.mmkv.MMKV
import jsonutil.toJsonObject
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.Charset

class ShuShuUserSetAnalysis: AnalysisProvider() {

    companion object {
        private var initialized = false

        private val isInitialized: Boolean
            get() = initialized

        fun init() {
            if (isInitialized) return
            ShuShuUserSetAnalysis().startReporter()
            initialized=true
        }
    }

    /**
     * The whole queue is stored as one JSON array string under queueKey, so it persists across
     * restarts.
     */
    private val store: MMKV = MmkvPlugin.openMmkv("__userSet_data_store")
    private val queueKey = "data_list_queue_key"

    private fun enqueue(data: String) {
        val list = loadQueue().toMutableList()
        list.add(data)
        saveQueue(list)
    }

    private fun loadQueue(): List<String> {
        // A missing key means an empty queue.
        val str = store.decodeString(queueKey, null) ?: return emptyList()
        val array = JSONArray(str)
        return MutableList(array.length()) { i -> array.getString(i) }
    }

    private fun saveQueue(queue: List<String>): Boolean {
        return store.encode(queueKey, JSONArray(queue).toString(0))
    }

    /**
     * Holds the last head pushed; while the head is unchanged, for example before its upload is
     * confirmed, flushQueue will not push it again.
     */
    @Volatile
    private var lastSent: String = ""
    private fun flushQueue() {
        if (reporter==null) {
            Logger.instance().log(moduleName,"dpReporter 还没有成功初始化!!!")
            return
        }
        // 只看第一个，未发送就发
        val first = if (loadQueue().isEmpty()) "" else loadQueue().get(0)
        // An empty queue ends here.
        if (first.isEmpty()) return

        if (lastSent==first){
            Logger.instance().log(moduleName,"业务层存在频繁设置相同的用户属性行为！！！")
            return
        }

        lastSent=first
        synchronized(this) {
            reporter!!.push(first.toByteArray(Charset.forName("utf-8")))
        }
    }

    private fun takeReported(dataIds: List<String>): List<String> {
        val list = loadQueue().toMutableList()

        // Records are matched by their own id field; removed lists the matched ids in queue order,
        // and the trimmed queue is saved back.
        if (list.isEmpty() || dataIds.isEmpty()) {
            return emptyList()
        }

        val removed = mutableListOf<String>()
        val it = list.iterator()
        while (it.hasNext()) {
            val json = it.next()
            val id = json.toJsonObject().optString("id")
            if (dataIds.contains(id)) {
                it.remove()
                removed.add(id)
            }
        }

        saveQueue(list)
        return removed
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

    override fun setUserProperties(userID: String,args: Map<String, Any>) {
        val map = JSONObject().apply {
            // A UUID without hyphens, lowercased, gives 32 hex characters, which become the record
            // id that takeReported later matches.
            val id =  java.util.UUID.randomUUID().toString().replace("-", "").lowercase()
            put("id", id)
            put("biz", AnalysisManager.bizId)
            put("account_id", userID)
            put("distinct_id", AnalysisManager.userId)
            put("timestamp", nextTimestamp())
            put("properties", JSONObject(args))
        }

        enqueue(map.toString(0))
        flushQueue()
    }

    override fun onUploadSuccess(ids: List<String>) {
        // takeReported removes only the ids that are still in the queue and returns them, before
        // the next head is flushed.
        val result = takeReported(ids)
        Logger.instance().log( moduleName,"上报成功并移除：$result")
        flushQueue()
    }

    override val moduleName: String
        get() = "ShuShuUserSetAnalysis"

    override val reportUrl: String
        get() = ManifestLoader.getInstance().getString("shushu/user_url", "")
}
