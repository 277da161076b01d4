/*
 * Base for analytics channels that store event bytes in a per-module DataReporter and upload them
 * in batches over HTTP. startReporter must run first: it sets the initialized flag, builds the
 * reporter with this object as its IReport callback, reads the AES switch from the manifest,
 * registers with AnalysisManager and observes the process lifecycle. When the reporter hands back
 * a batch, upload turns it into JSON through the subclass's buildJson, optionally encrypts it and
 * posts it on an IO coroutine. Batch results go back to the reporter by id, and AnalysisManager
 * deletes the sent ids or flushes the module tag.
 */
package top.brimetor.cf_base_analysis

import android.util.Base64
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.device.DeviceInfoStore
import app.log.Logger
import brimetor.top.cf_base_manifest.ManifestLoader
import com.iget.datareporter.DataReporter
import com.iget.datareporter.IReport
import jsonutil.toJsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.closeQuietly
import org.json.JSONObject
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

abstract class AnalysisProvider : IReport, LifecycleEventObserver {

    /**
     * Set at the very start of startReporter, so it is true even if setup then fails; upload and
     * onStateChanged do nothing while it is false.
     */
    private var initialized=false

    abstract val moduleName: String

    abstract val reportUrl: String

    /**
     * Null until startReporter builds it; subclasses push through it with null checks, so events
     * logged before that are dropped.
     */
    protected var reporter: DataReporter?=null
        private set

    /**
     * Read once in startReporter; it decides both whether the body is encrypted and the AESEnable
     * header value.
     */
    private var aesEnabled = false

    /**
     * Last value returned by nextTimestamp; starting at 0 makes the first call return the current
     * time.
     */
    private val lastTimestamp = AtomicLong(0)

    private val keyBytes = "AES_KEY_16_BYTES".toByteArray(Charsets.UTF_8)
    private val keySpec = SecretKeySpec(keyBytes, 0, 16, "AES")
    private val ivSpec = IvParameterSpec(keyBytes, 0, 16)

    /**
     * Created on first upload; only the connect timeout is set to 3 s, and the other timeouts keep
     * OkHttp's defaults.
     */
    private val okHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Runs on Dispatchers.IO, so the blocking execute() stays off the main thread; uploadData is
     * the plain JSON used for logging and id extraction, reportData is the body actually sent.
     */
    private fun sendData(uploadData: String, reportData: String, id: Long) {
        // 上报地址附带公参
        val urlBuilder = reportUrl.toHttpUrl().newBuilder()
        // Each device-info entry becomes a query parameter through toString, so every request
        // carries these common params.
        for ((key, value) in DeviceInfoStore.getDeviceInfo()) {
            urlBuilder.addQueryParameter(key, value.toString())
        }
        val request = Request.Builder()
            .header("AESEnable", if (aesEnabled) "YES" else "NO")
            .url(urlBuilder.build())
            .post(reportData.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull()))
            .build()
        Logger.instance().log(moduleName, "开始上报数据: --> ".plus(uploadData.replace("\n","")).plus(", 公参：${request.url}"))
        try {
            val response = okHttpClient.newCall(request).execute()
            if (response.isSuccessful) {
                reporter?.uploadSucess(id)
                // Ids are read from the plain JSON rather than the possibly encrypted body, so
                // deletion works with AES on too.
                AnalysisManager.deleteByIds(extractIds(uploadData), moduleName)
            } else {
                // A non-2xx response marks the batch failed, just like a thrown error below.
                reporter?.uploadFailed(id)
                AnalysisManager.flushTag(moduleName)
            }
            response.closeQuietly()
        } catch (th: Throwable) {
            reporter?.uploadFailed(id)
            AnalysisManager.flushTag(moduleName)
            Logger.instance().log(moduleName,"上报数据, 请求出现异常:".plus(th.message).plus(" ---- ").plus(th.cause?.message))
        }
    }

    /** 生成唯一毫秒时间戳，确保同一进程内不重复 */
    protected fun nextTimestamp(): Long {
        val now = System.currentTimeMillis()  // 毫秒
        // 确保绝对严格单调递增：防止同毫秒重复
        val ts = if (now - lastTimestamp.get() < 10) lastTimestamp.get() + 10 else now
        lastTimestamp.set(ts)

        return ts
    }

    private fun encryptAes(raw: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)

        val encrypted = cipher.doFinal(raw.toByteArray(Charsets.UTF_8))
        // DEFAULT flags wrap the Base64 output with line breaks, so the encrypted body is
        // multi-line text.
        return Base64.encodeToString(encrypted, Base64.DEFAULT) // 加密后的字符串
    }

    open fun startReporter() {
        try {
            initialized=true
            val context = AnalysisManager.getApplication()
            if (context != null) {
                // The lifecycle registry requires the main thread here, so calling startReporter
                // on another thread throws into the catch below before a reporter exists.
                ProcessLifecycleOwner.get().lifecycle.addObserver(this)

                val appID = context.packageName
                //创建dp路径
                val filePath = File(context.filesDir, moduleName)
                // A directory per moduleName under filesDir keeps each channel's stored data
                // apart.
                filePath.mkdirs()

                reporter = DataReporter.makeDataReporter(appID, filePath.absolutePath, context.packageName, this)

                aesEnabled = ManifestLoader.getInstance().getBoolean("shushu/aes")

                reporter?.run {
                    // 30 * 24 * 60 * 60 = 2,592,000, the number of seconds in 30 days.
                    setExpiredTime(30 * 24 * 60 * 60L)
                    setReportCount(50) // 每次上报最多50条记录
                    setReportingInterval(1000L) // 每次上报间隔1000ms
                    setFileMaxSize(1024 * 1024)
                    setRetryInterval(3) //重试间隔3s
                }

                // 启动上报数据
                reporter?.start()

            }
        } catch (throwable: Throwable) {
            Logger.instance().log(moduleName, "初始化:".plus(moduleName).plus("失败:")+throwable.message)
        }

        // Only a successfully built reporter is registered and woken; with no application context
        // or a thrown error the provider stays unregistered.
        if (reporter != null) {
            AnalysisManager.registerProvider(moduleName,this)
            // 唤醒Dp上报
            reporter?.reaWaken()
        }
    }


    override fun upload(id: Long, data: Array<ByteArray>?) {
        // Checks run in order: blank URL, not initialized, null batch, then empty conversion.
        if (reportUrl.isBlank()) {
            Logger.instance().log(moduleName, "上报地址不可用")
            return
        }
        if (!this.initialized) {
            Logger.instance().log(moduleName, "用户未同意隐私，不上报事件")
            return
        }

        if (data == null) {
            Logger.instance().log(moduleName, "数据转换前 --->".plus(" 事件数据为空?"))
            return
        }

        // toString(0) gives compact JSON; the base buildJson returns null, so a subclass that does
        // not override it never uploads.
        val text = buildJson(data)?.toString(0)

        val reportData: String? = text?.let { ret ->
            if (aesEnabled) encryptAes(ret) else ret
        }

        if (text == null || reportData == null) {
            Logger.instance().log(moduleName, "数据转换后 --->".plus(" 事件数据为空?"))
            return
        }

        // A fresh MainScope per batch, with the request itself run on the IO dispatcher.
        MainScope().launch(Dispatchers.IO) { sendData(text,reportData,id) }
    }


    /** 原始数据转业务 JSON（子类实现）*/
    open fun buildJson(data: Array<ByteArray>): JSONObject? = null

    /** 从上报 JSON 的 datas 中提取 id 列表 */
    private fun extractIds(json: String): List<String> {
        val result = mutableListOf<String>()
        val root = json.toJsonObject()
        // A missing datas array gives an empty list; entries that are not objects or lack an id
        // are skipped.
        val datas = root.optJSONArray("datas") ?: return result
        for (i in 0 until datas.length()) {
            val id = datas.optJSONObject(i)?.optString("id") ?: ""
            if (id.isNotEmpty()) {
                result.add(id)
            }
        }
        return result
    }

    /**
     * Default no-ops: each channel overrides only the calls it handles, so the others do nothing
     * on it.
     */
    open fun setUserProperties(userID: String,args: Map<String, Any>){
    }

    open fun onUploadSuccess(ids: List<String>){
        Logger.instance().log(moduleName, "上报数据成功")
    }

    open fun onUploadFailed(){
        Logger.instance().log(moduleName, "上报数据失败")
    }

    open fun trackUserEvent(userID: String,name: String,args: Map<String, Any>?){
    }

    open fun logEvent(name: String, args: Map<String, Any>?){
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if(!initialized) return
        // Both ON_START and ON_STOP wake the reporter, so pending data is sent on every foreground
        // or background switch; other events are ignored.
        if (event == Lifecycle.Event.ON_STOP) {
            // 应用进入后台，唤醒数据上报

            Logger.instance().log(moduleName,"应用进入后台,开始上报数据?")
            reporter?.reaWaken()
        } else if (event == Lifecycle.Event.ON_START) {
            // 应用进入前台
            // 唤醒数据上报
            Logger.instance().log(moduleName,"应用进入前台,开始上报数据")
            reporter?.reaWaken()
        }
    }
}
