/*
 * Fans analytics calls out to named providers held in a map guarded by a read-write lock.
 * registerProvider takes the write lock, while trackEvent, setUserProperties, trackUserEvent,
 * flushTag and deleteByIds each take the read lock. Those five forward the call to every provider,
 * or only to those whose moduleName equals a tag. init runs three analysis initializers only in
 * the app's main process. isMainProcess decides this by matching the pid and package name against
 * the running processes, using the Application that getApplication finds by reflection.
 */
package top.brimetor.cf_base_analysis

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import app.device.DeviceInfoStore
import brimetor.top.cf_base_manifest.ManifestLoader
import org.json.JSONException
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * 数据统计管理实现类
 * 根据具体业务进行进一步抽象与封装
 */
object AnalysisManager {

    /**
     * Falls back to "unknown" when the manifest's "biz" is stored but decodes to null.
     */
    val bizId: String = ManifestLoader.getInstance().getString("biz", "unknown")

    /**
     * Keyed by provider name; registering a name that is already present replaces its provider.
     */
    private val providers = mutableMapOf<String, AnalysisProvider>()
    /**
     * Registration uses the write lock and dispatch uses the read lock, so several dispatches may
     * run at once while a registration waits for them to finish.
     */
    private val rwLock = ReentrantReadWriteLock()

    private val isMainProcess: Boolean
        get() {
            val pid = Process.myPid()
            val activityManager =
                getApplication()?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A null process list is treated as empty, so the result is then false.
            for (appProcess in activityManager.runningAppProcesses ?: listOf()) {
                if (appProcess.pid == pid && appProcess.processName == getApplication()?.packageName) {
                    return true
                }
            }
            return false
        }

    /**
     * 获取设备号作为唯一用户标识
     */
    val userId get() = DeviceInfoStore.getDeviceId() ?: "invalid_id"

    /**
     * 获取全局上下文，反射实现，也可使用初始化方式
     */
    @SuppressLint("PrivateApi")
    fun getApplication(): Application? {
        try {
            val activityThread = Class.forName("android.app.ActivityThread")
            val method = activityThread.getMethod("currentApplication")
            return method.invoke(null) as Application
        } catch (e: Exception) {
        }
        return null
    }


    /**
     * 注册数据统计提供者
     *
     * @param name              提供者名称
     * @param eventConsumer     数据统计提供者实现
     */
    fun registerProvider(name: String, eventConsumer: AnalysisProvider) {
        return rwLock.write {
            providers[name] = eventConsumer
        }
    }

    /**
     * 初始化统计工具，仅在主进程中执行
     */
    fun init() {
        // Returns early in any process whose name differs from the package name or whose pid does
        // not match.
        if (!isMainProcess) return
        // 注册统计工具
        ShuShuEventAnalysis.init()
        ShuShuUserSetAnalysis.init()
        BrimetorAnalysis.init()
    }


    /**
     * 事件统计
     * @param name      事件名称
     * @param args      数据参数
     */
    fun trackEvent(name: String, args: Map<String, Any>?) {
        // Blank names are dropped before any provider is called.
        if (name.isBlank()) return
        return rwLock.read {
            providers.forEach { it.value.logEvent(name, args) }
        }
    }

    /**
     * 更新用户属性
     *
     * @param userID 用户标识
     * @param args 用户参数
     */
    fun setUserProperties(userID: String, args: Map<String, Any>) {
        // An empty property map reaches no provider; unlike trackEvent, null args are not accepted
        // here.
        if (args.isEmpty()) return
        return rwLock.read {
            providers.forEach { it.value.setUserProperties(userID, args) }
        }
    }

    /**
     * 更新用户的事件
     *
     * @param userID 用户标识
     * @param name 事件名称
     * @param args 事件属性
     */
    fun trackUserEvent(userID: String, name: String, args: Map<String, Any>?) {
        if (name.isBlank()) return
        return rwLock.read {
            providers.forEach { it.value.trackUserEvent(userID, name, args) }
        }
    }

    /**
     * 强制刷新数据
     *
     * @param tag 数据统计提供者名称
     */
    fun flushTag(tag: String) {
        return rwLock.read {
            providers.forEach {
                // Only providers whose moduleName equals tag are affected; with no match nothing
                // happens.
                if (it.value.moduleName == tag) {
                    it.value.onUploadFailed()
                }
            }
        }
    }

    /**
     * 删除指定标签的事件
     *
     * @param ids 事件ID
     * @param tag 数据统计提供者名称
     */
    @Throws(JSONException::class)
    fun deleteByIds(ids: List<String>, tag: String) {
        return rwLock.read {
            providers.forEach { if (it.value.moduleName == tag) it.value.onUploadSuccess(ids) }
        }
    }
}
