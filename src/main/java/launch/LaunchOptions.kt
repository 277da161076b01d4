package launch

import android.os.Handler
import android.os.Looper

/** Launch options for Dart, and what to do with them once Dart can take them. */
class LaunchOptionsTask(
    val options: Map<String, String>,
    private val callback: (Map<String, String>) -> Unit
) {
    fun run() = callback(options)
}

/**
 * Keeps the latest task under its key and runs it once the common channel can take its options:
 * after the engine is configured, on the main looper's next turn.
 */
object LaunchOptionsRegistry {
    private val tasks = mutableMapOf<String, LaunchOptionsTask>()
    private val handler = Handler(Looper.getMainLooper())

    fun register(key: String, task: LaunchOptionsTask) {
        tasks[key] = task
        handler.post {
            if (tasks[key] === task) tasks.remove(key)?.run()
        }
    }
}
