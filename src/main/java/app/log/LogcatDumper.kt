package app.log

import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

object LogcatDumper {
    @Throws(IOException::class, InterruptedException::class)
    fun dumpLogcat(path: String): Int {
        // Takes the last 5000 logcat lines, writes them to path and returns the exit code.
        val process = Runtime.getRuntime().exec("logcat -t 5000 -f ${path}")
        return try { process.waitFor() } finally { process.destroy() }
    }

    fun dumpLogcatWithTimeout(path: String, timeout: Long): Int? {
        // Runs on its own thread so the wait can be bounded. A timeout or any other exception
        // returns null, and the interrupted dump ends its process.
        val task = FutureTask(Callable { this.dumpLogcat(path) })
        return try {
            Thread(task).start()
            task.get(timeout, TimeUnit.MILLISECONDS)
        } catch (t: Throwable) {
            task.cancel(true)
            null
        }
    }
}
