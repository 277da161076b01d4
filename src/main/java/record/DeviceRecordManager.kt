/*
 * Collects device-status records, stores them as JSON rows in a local SQLite table and sends them
 * out in batches through a host-supplied callback. Callers must run init first, which keeps the
 * context, opens the database and restarts the network, screen, battery and GPS monitors. They
 * must also run setListeners, because without it no record passes the filter and no upload starts.
 * saveRecord throttles each type over a 3-second window. saveRecordReal then filters and stores
 * the record, triggers uploadRecords and reports the saved map to Flutter over channel.
 * uploadRecords sends up to 100 rows at a time and, depending on the result code, deletes, retries
 * or prunes them.
 */
package record

import android.content.Context
import model.DataModel
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.log.Logger
import monitor.BatteryReceiver
import monitor.GpsReceiver
import monitor.NetworkMonitor
import monitor.ScreenReceiver
import org.json.JSONObject
import callbacks.ErrorCallback
import callbacks.ResultCallback
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

/**
 *
 * 设备检测记录管理器
 *
 */
internal class DeviceRecordManager private constructor() {
    private val tag = "CFDRManager"


    private var contextHolder: ContextHolder? = null
    /**
     * Throws NullPointerException if read before init has stored a context.
     */
    val context: Context get() = contextHolder!!.context

    // 数据持久化
    private var database: RecordDatabase? = null
    private var recordFilter: RecordFilter? = null

    // 延迟时间内的记录回调状态
    private val uploadDelayMs = 3000L
    /**
     * A key present for a type means that type is inside its 3-second window; the job either just
     * closes the window or saves the latest deferred record.
     */
    private val pendingJobs = LinkedHashMap<Int, Job>()

    /**
     * Set while a batch is out with the listener, so only one batch is in flight at a time.
     */
    private var uploading = false
    private var lastUploadTime = 0L
    private val maxRetries = 3
    private val ignoredTypes: MutableList<Int> = ArrayList()
    private var uploadListener: ResultCallback? = null
    /**
     * Batch size for each query and upload.
     */
    private val uploadLimit = 100

    /**
     * While this is null, saved records are stored and uploaded but not reported to Flutter.
     */
    var channel: MethodChannel? = null

    /**
     * 注销监听
     */
    private fun initPrimary(context: Context) {
        // init always calls this immediately before initSecondary, so each init stops all four
        // monitors before starting them again.
        NetworkMonitor.run {
            stop(context)
        }
        ScreenReceiver.run {
            unregister(context)
        }

        BatteryReceiver.run {
            unregister(context)
        }

        GpsReceiver.run {
            unregister(context)
        }
    }

    /**
     * 注册监听
     */
    private fun initSecondary(context: Context) {
        NetworkMonitor.run {
            start(context)
        }
        ScreenReceiver.run {
            register(context)
        }
        BatteryReceiver.run {
            register(context)
        }
        GpsReceiver.run {
            register(context)
        }
    }

    /**
     * The lock is reentrant, so the recursive uploadRecords calls made from the result callback on
     * the same thread do not block.
     */
    @Synchronized
    private fun uploadRecords(retry: Boolean, retryCount: Int) {
        // lastUploadTime is set when an upload starts and when its result arrives. A flag still set
        // 10 minutes later is treated as stale, so a callback that never came cannot block uploads
        // for good.
        if (System.currentTimeMillis() - lastUploadTime > 10 * 60 * 1000) {
            Logger.getInstance().logWithTag(tag, "距离上次上传超过10分钟 强制改成没有上传")
            uploading = false
        }
        if (uploading) {
            Logger.getInstance().logWithTag(tag, "正在上传过程中")
            return
        }

        // Without a listener nothing is sent and the uploading flag stays untouched, so rows
        // simply wait in the table.
        val callback = uploadListener
        if (callback == null) {
            Logger.getInstance().logWithTag(tag, "recordUploadListener为空")
            return
        }

        // 查询待上传数据
        val records = queryRecords(uploadLimit)
        // Both early exits return before uploading is set, so they never leave the flag stuck.
        if (records.isEmpty()) {
            Logger.getInstance().logWithTag(tag, "获取数据为空......")
            return
        }
        // The flag and timestamp are set before the batch is handed out, so a saveRecordReal
        // arriving meanwhile returns at the uploading check.
        uploading = true
        lastUploadTime = System.currentTimeMillis()

        // The same callback reports success and failure; only code 200 and 90001 remove the batch
        // outright.
        uploadListener?.onResult(object : ErrorCallback {
            override fun onError(code: Int, msg: String) {
                // Cleared first so that the follow-up uploadRecords calls below pass the uploading
                // check.
                uploading = false
                lastUploadTime = System.currentTimeMillis()
                if (code == 200) {
                    // 上传成功
                    Logger.getInstance().logWithTag(tag, "上传记录成功，数据库清除数据")
                    deleteRecords(records) // 直接清除

                    // 检查是否还有未上传数据，如果有再进行上传流程
                    val unUploadList = queryRecords(uploadLimit)
                    if (unUploadList.isNotEmpty()) {
                        // The next batch starts two seconds later on the IO dispatcher and carries
                        // the same retry values as this call.
                        MainScope().launch(Dispatchers.IO) {
                            // 延迟两秒进行递归上传
                            delay(2000L)
                            uploadRecords(retry, retryCount)
                        }
                    }
                } else {
                    Logger.getInstance().logWithTag(tag, "上传记录失败，返回码:$code 错误:$msg")
                    // Code 90001 drops the batch without retrying and starts the next one at once
                    // with the retry count reset to 0.
                    if (code == 90001) {
                        // 该情况不需要重试
                        Logger.getInstance().logWithTag(tag, "返回码$code，数据库清除数据")
                        deleteRecords(records) // 直接清除

                        // 检查是否还有未上传数据，如果有再进行上传流程
                        uploadRecords(retry, 0)
                    } else {
                        // 重试策略
                        if (retryCount < maxRetries && retry) {
                            // 尝试上传
                            uploadRecords(true, retryCount + 1)
                        } else {
                            // For each row, the key is split on the underscore. For key "5_1000"
                            // the parts are "5" and "1000", so the time is 1000 ms. A key without
                            // an underscore is skipped. An unparsable time counts as now, giving
                            // age 0, so that row is kept.
                            val expiredRecords: MutableList<DataModel> = ArrayList()
                            for (model in records) {
                                val key = model.id
                                val keyParts = key.split("_")
                                if (keyParts.size < 2) {
                                    continue
                                }
                                var time: Long
                                try {
                                    time = keyParts[1].toLong()
                                } catch (ex: NumberFormatException) {
                                    time = System.currentTimeMillis()
                                }
                                // Rows older than a week are given up once retries are used.
                                if (System.currentTimeMillis() - time > 7 * 24 * 60 * 60 * 1000L) expiredRecords.add(model)
                            }
                            // Rows younger than the week stay in the table and go out with a later
                            // batch.
                            deleteRecords(expiredRecords);
                        }
                    }
                }
            }

        }, records)
    }

    // 构建key
    private fun buildRecordKey(recordType: Int, ts: Long): String {
        // Type 5 at timestamp 1000 gives the key "5_1000", which the expiry check in uploadRecords
        // splits again.
        return "" + recordType + "_" + ts
    }

    /**
     * 删除设备检测信息
     */
    private fun deleteRecords(removeRecordList: List<DataModel>) {
        if (removeRecordList.isEmpty()) {
            return
        }
        for (dataModel in removeRecordList) {
            database?.deleteRecord(dataModel.id)
        }
    }

    /**
     * 查询设备检测信息
     */
    private fun queryRecords(limitNum: Int): List<DataModel> {
        val list: MutableList<DataModel> = ArrayList()
        // Returns an empty list when init has not created the database.
        val contents: List<DataModel>? = database?.queryRecords(limitNum);
        if (contents != null) {
            for (dataModel in contents) {
                list.add(dataModel)
            }
        }
        return list
    }

    /**
     * 获取时区
     * 例如GMT+8:0
     * @return 时区信息
     */
    private fun getTimeZoneOffset(): String {
        // 获取默认时区
        val timeZone = TimeZone.getDefault()

        // 获取时区偏移量（毫秒）
        val offsetMillis = timeZone.rawOffset

        // 转换为小时和分钟格式
        val offsetHours = offsetMillis / (60 * 60 * 1000)
        // Integer division truncates toward zero. For a raw offset of 19800000 ms, the hours are 5
        // and the minutes 30, giving "GMT+5:30". For -12600000 ms, the hours are -3 and the
        // minutes -30, giving "GMT-3:30". The raw offset leaves out daylight saving.
        val offsetMinutes = (offsetMillis % (60 * 60 * 1000)) / (60 * 1000)

        // 格式处理（GMT+8:0）
        val sign = if (offsetHours >= 0) "+" else "-"
        val formattedOffset = "GMT$sign${abs(offsetHours)}:${abs(offsetMinutes)}"

        return formattedOffset
    }

    /**
     * hashmap转json
     */
    private fun toJson(obj: Map<String, Any>): String {

        // The result is a JSON object such as
        // {"Des":...,"Type":3,"Timestamp":1000,"TZ":"GMT+8:0"}; key order is not guaranteed.
        return JSONObject(obj).toString()
    }

    private fun saveRecordReal(type: Int, description: String, timestamp: Long) {
        // If no filter has been set, the safe call yields null, which is not true, so every record
        // is dropped.
        if (recordFilter?.accepts(type) != true) {
            return
        }
        Logger.getInstance().logWithTag(tag, "新增记录:$description")

        // 1. 类型过滤
        // 2. 构建数据
        // 3. 存入数据库
        // 4. 上传数据
        val map: MutableMap<String, Any> = mutableMapOf()
        map["Des"] = description
        map["Type"] = type
        map["Timestamp"] = timestamp
        // 时区信息
        map["TZ"] = getTimeZoneOffset()

        // 数据库存储 记录key
        val reportKey = buildRecordKey(type, timestamp)
        // 构建
        val json: String = toJson(map)
        // 存入数据库
        database?.insert(reportKey, json)

        // The upload runs right after the insert, so the new row can already be part of this
        // batch.
        uploadRecords(true, 0)

        // MainScope runs on the main thread, where MethodChannel calls to Flutter must be made.
        MainScope().launch {
            // 回调
            channel?.invokeMethod("onRecordSaved", map)
        }
    }

    /**
     * 添加记录：调用saveRecord
     */
    fun addRecord(type: Int, description: String) {
        // Uses the current time in epoch milliseconds as the record timestamp.
        saveRecord(type, description, Date().time)
    }

    fun saveRecord(type: Int, description: String, timestamp: Long) {
        if (ignoredTypes.contains(type)) {
            Logger.getInstance().log("忽略type:$type")
            return
        }
        // First call for a type: the record is saved at once and a 3-second window opens. Calls at
        // 1 s and 2 s each cancel the pending job and defer their own record. So only the 2 s
        // record is saved, at 5 s, and that job then closes the window.
        if (pendingJobs[type] == null) {
            saveRecordReal(type, description, timestamp);
            // 无上一次状态 缓存
            pendingJobs[type] = CoroutineScope(Dispatchers.Main).launch() {
                delay(uploadDelayMs)
                pendingJobs.remove(type)
            }
            return
        }

        // 取消上一次任务
        pendingJobs[type]?.cancel()

        // 重新设置
        pendingJobs[type] = CoroutineScope(Dispatchers.Main).launch() {
            delay(uploadDelayMs)
            saveRecordReal(type, description, timestamp);
            pendingJobs.remove(type)
        }
    }


    /**
     * 设置状态监听器
     */
    fun setListeners(
        listener: ResultCallback,
        proxy: RecordFilter
    ) {
        // Both must be set before any record is stored or uploaded.
        this.uploadListener = listener
        this.recordFilter = proxy
    }

    fun init(context: Context) {
        // Only the first context is kept; later init calls reuse it.
        if (this.contextHolder == null) {
            this.contextHolder = ContextHolder(context)
        }
        if (database == null) {
            // Database file "CFDR.db", schema version 1, table "my_table".
            database = RecordDatabase(context, "CFDR.db", null, 1, "my_table")
        }
        // 初始化logger
        Logger.init(context)
        // init calls initPrimary, which stops the monitors, before initSecondary restarts them.
        initPrimary(context)
        initSecondary(context)
    }

    companion object {
        private var instance: DeviceRecordManager? = null
        fun getInstance(): DeviceRecordManager {
            // The double check inside the class lock keeps two threads from each creating an
            // instance on first use.
            if (instance == null) {
                //线程安全的单例模式
                synchronized(DeviceRecordManager::class.java) {
                    if (instance == null) {
                        return DeviceRecordManager().also { instance = it }
                    }
                }
            }
            return instance!!
        }
    }

}
