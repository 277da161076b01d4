/*
 * Sends each of the six activity lifecycle events to Dart as a call named `lifecycle:` plus the
 * event, carrying the activity's simple class name. The constructor is private, so instances come
 * only from the companion's Factory, and each one sends on the channel it was built with.
 */
package usage

import android.app.Activity
import android.os.Bundle
import io.flutter.plugin.common.MethodChannel
import lifecycle.ActivityLifecycleAdapter

/** Tells Dart of each activity lifecycle event on the given channel: `lifecycle:<event>` with the activity's name. */
class LifecycleCallbacks private constructor(private val channel: MethodChannel) : ActivityLifecycleAdapter() {
    /**
     * No result callback is given, so whatever Dart answers is ignored; only the simple class name
     * is sent, never the package.
     */
    private fun send(event: String, activity: Activity) =
        channel.invokeMethod("lifecycle:$event", activity.javaClass.simpleName)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = send("created", activity)

    override fun onActivityStarted(activity: Activity) = send("started", activity)

    override fun onActivityResumed(activity: Activity) = send("resumed", activity)

    override fun onActivityPaused(activity: Activity) = send("paused", activity)

    override fun onActivityStopped(activity: Activity) = send("stopped", activity)

    override fun onActivityDestroyed(activity: Activity) = send("destroyed", activity)

    class Factory {
        fun create(channel: MethodChannel): LifecycleCallbacks = LifecycleCallbacks(channel)
    }

    companion object {
        val factory = Factory()
    }
}
