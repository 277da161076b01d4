package testing

import android.content.Intent
import androidx.startup.InitializationProvider
import android.os.Looper
import com.calnovex.heizai.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app as the start joins it (HeiZaiApp, then MainActivity with its engine), with Dart played by the test. */
class AppRun(launch: Intent? = null) {
    /** What native code sent to Dart: channel, method, arguments. */
    val dart = mutableListOf<Triple<String, String, Any?>>()

    /** Dart's answers to native calls, by method; a method with none gets no reply. */
    val answers = mutableMapOf<String, (Any?) -> Any?>()

    init {
        DartExecutor.setDartSide { channel, call, callback ->
            dart.add(Triple(channel, call.method, call.arguments))
            answers[call.method]?.let { callback?.success(it(call.arguments)) }
        }
    }

    init {
        // As Android does at the app's start: the manifest's content providers (AndroidX start-up).
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.calnovex.heizai.androidx-startup")
    }

    val controller = Robolectric.buildActivity(
        MainActivity::class.java,
        launch ?: Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
    ).setup()
    val activity: MainActivity get() = controller.get()

    init {
        // Dart's first call at start: the app manifest, which the other plugins read.
        call("cf_base_manifest", "initOK")
    }

    /** A Dart call's answer, also when it comes later: [value] after success, or the error code, "notImplemented", or "no reply". */
    class Reply(var value: Any? = null, var outcome: String = "no reply")

    fun call(channel: String, method: String, args: Any? = null, waitMillis: Long = 0): Reply {
        val reply = Reply()
        activity.flutterEngine!!.dartExecutor.dispatch(channel, MethodCall(method, args), object : MethodChannel.Result {
            override fun success(result: Any?) { reply.value = result; reply.outcome = "success" }
            override fun error(code: String, message: String?, details: Any?) { reply.value = details; reply.outcome = code }
            override fun notImplemented() { reply.outcome = "notImplemented" }
        })
        idle(waitMillis)
        return reply
    }

    /**
     * Runs the main looper for [millis] of real time (so background threads get it too), advancing its clock by at
     * least as much, also on a machine too slow to keep up with it.
     */
    fun idle(millis: Long = 0) {
        val end = System.currentTimeMillis() + millis
        var advanced = 0L
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            advanced += 10
            if (millis > 0) Thread.sleep(10)
        } while (System.currentTimeMillis() < end || advanced < millis)
    }

    fun sentToDart(channel: String, method: String) = dart.filter { it.first == channel && it.second == method }.map { it.third }
}
