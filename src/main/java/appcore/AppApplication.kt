/*
 * Tracks the live activities of each process in a static list, and works out and caches which
 * process this code is running in. onCreate stores the instance, sets up logging, and registers
 * lifecycle callbacks. Those callbacks add activities to the list on create and remove them on
 * destroy, and every callback logs a snapshot of the whole list. The process name is looked up in
 * this order: the cached value, then the platform API or reflection, then /proc. Anything that
 * reaches getInstance needs onCreate to have run first in that process.
 */
package appcore

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Process
import app.log.Logger
import base.BaseApplication
import lifecycle.ActivityLifecycleAdapter
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.LinkedList

open class AppApplication : BaseApplication() {

    open fun onInit() {

    }

    /**
     * The live activities of this process, from the oldest to the newest.
     */
    fun getActivityStack(): List<Activity> = activityStack

    /**
     * Labels an activity by class and identity hash, such as "MainActivity:1234", so two instances
     * of one class can be told apart in the log.
     */
    private fun describeActivity(act: Activity): String {
        return "${act.javaClass.simpleName}:${System.identityHashCode(act)}"
    }

    /**
     * Logs a separator, a header with the triggering event, one line per activity from oldest to
     * newest, and the total count, under the tag "AppLifecycle".
     */
    private fun dumpActivityStack(curKey: String) {
        val builder = StringBuilder()
        builder.append("==============================================\n")
        builder.append("Activity Stack ($curKey) \n")
        activityStack.forEach {
            builder.append("${it.javaClass.simpleName} [${System.identityHashCode(it)}]\n")
        }
        builder.append("Total: ${activityStack.size} activities \n")
        Logger.getInstance().log("AppLifecycle", builder.toString())
    }

    override fun onCreate() {
        super.onCreate()
        // This must come before the name lookup, because getProcessName can fall back to
        // getInstance().packageName.
        instance = this

        // Resolving the name here also caches it, so later getProcessName calls return at once.
        AppLogger.initLogger(this, AppCompanion.getProcessName())

        //注册Activity的生命周期回调
        registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Appending keeps the list in order from oldest to newest.
                activityStack.add(activity)
                dumpActivityStack("onActivityCreated: ${describeActivity(activity)}")
            }

            override fun onActivityDestroyed(activity: Activity) {
                activityStack.remove(activity)
                dumpActivityStack("onActivityDestroyed: ${describeActivity(activity)}")
            }

            // Pause, resume, save, start and stop only log; they leave the list unchanged.
            override fun onActivityPaused(activity: Activity) {
                dumpActivityStack("onActivityPaused: ${describeActivity(activity)}")
            }

            override fun onActivityResumed(activity: Activity) {
                dumpActivityStack("onActivityResumed: ${describeActivity(activity)}")
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                dumpActivityStack("onActivitySaveInstanceState: ${describeActivity(activity)}")
            }

            override fun onActivityStarted(activity: Activity) {
                dumpActivityStack("onActivityStarted: ${describeActivity(activity)}")
            }

            override fun onActivityStopped(activity: Activity) {
                dumpActivityStack("onActivityStopped: ${describeActivity(activity)}")
            }
        })

        Logger.getInstance().log("APP", "进程初始化创建了~")
    }


    companion object AppCompanion {

        /**
         * getActivityStack hands out this same list, not a copy, so callers see later additions
         * and removals.
         */
        private val activityStack = LinkedList<Activity>()

        @SuppressLint("StaticFieldLeak")
        private lateinit var instance: AppApplication //各进程自己有一份

        /**
         * Once this is set, getProcessName returns it without another lookup.
         */
        private var processName: String? = null  // 静态变量（共享），重复进入还是第一次的值

        @SuppressLint("PrivateApi")
        fun getProcessName(): String {
            val name = getCachedProcessName()
            if (name != null) return name

            @Suppress("TooGenericExceptionCaught") // Ok for initialization.
            val result = runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Application.getProcessName()
                } else {
                    // Before P, read the process name from ActivityThread via reflection.
                    val activityThreadClass: Class<*> = Class.forName(
                        "android.app.ActivityThread",
                        false,
                        Application::class.java.classLoader,
                    )
                    // currentActivityThread is static, so it is invoked with a null receiver.
                    val activityThread = activityThreadClass.getDeclaredMethod("currentActivityThread").invoke(null)
                    activityThreadClass.getDeclaredMethod("getProcessName").invoke(activityThread)?.toString()
                }
            }

            // Fall back to /proc/<pid>/cmdline, then to the package name.
            val processName: String = result.getOrNull()
                ?: readProcessCmdline()
                ?: getInstance().packageName

            setProcessName(processName)
            return processName
        }

        /**
         * 返回当前进程是否是主进程（不同的进程都要走一遍 onCreate）
         */
        fun isMainProcess(): Boolean {
            // The main process is named after the package; a secondary process such as
            // "com.example:push" does not match.
            return getProcessName() == getInstance().packageName
        }

        fun getInstance(): AppApplication {
            return instance
        }

        fun getCachedProcessName() = processName

        fun setProcessName(processName: String?) {
            this.processName = processName
        }

        /**
         * /proc/<pid>/cmdline holds NUL-separated arguments, and the first one is the process
         * name; iso-8859-1 maps each byte to exactly one char.
         */
        fun readProcessCmdline(): String {
            val cmdlineFile = "/proc/${Process.myPid()}/cmdline"
            val reader = BufferedReader(InputStreamReader(FileInputStream(cmdlineFile), "iso-8859-1"))
            return reader.use { r ->
                buildString {
                    while (true) {
                        // Reading stops at the first NUL (0) or at end of stream (-1); for
                        // example, "com.example:push\0..." yields "com.example:push".
                        val c = r.read().takeIf { it > 0 } ?: break
                        append(c.toChar())
                    }
                }
            }
        }
    }
}
