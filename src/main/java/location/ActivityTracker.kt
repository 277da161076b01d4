/*
 * Asks the activity manager for the running processes and reports whether one of a package's
 * processes is in the foreground.
 */
package location

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context

object ActivityTracker {
    /** True when a process of [packageName] runs in the foreground. */
    fun isForeground(context: Context, packageName: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // orEmpty turns a null process list into a false result.
        return manager.runningAppProcesses.orEmpty().any {
            // A prefix match also counts named sub-processes such as `pkg:remote`.
            it.processName.startsWith(packageName) && it.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
}
