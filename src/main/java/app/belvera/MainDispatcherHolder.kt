/*
 * Builds Handlers for a Looper and, once at class initialization, wraps an asynchronous
 * main-looper handler in HandlerContext for MainDispatcher. How the Handler is made depends on the
 * API level: the static createAsync factory, the hidden (Looper, Callback, Boolean) constructor,
 * or a plain Handler. Any Throwable during that setup is caught, so MainDispatcher ends up null
 * rather than failing.
 */
package app.belvera

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting

// Creates a Handler on this looper, asynchronous when requested and supported
@VisibleForTesting
internal fun Looper.createHandler(async: Boolean): Handler = when {
    // From API 28 on, createAsync(Looper) is invoked reflectively with a null receiver because it
    // is static; an exception here reaches the caller.
    async && Build.VERSION.SDK_INT >= 28 -> (Handler::class.java
        .getDeclaredMethod("createAsync", Looper::class.java)
        .invoke(null, this) as Handler)

    !async -> Handler(this)
    else -> {
        val constructor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java, Handler.Callback::class.java, Boolean::class.java
            )
        } catch (e: NoSuchMethodException) {
            // If the three-argument constructor is absent, a synchronous Handler is returned, so
            // async is only best effort.
            return Handler(this)
        }
        constructor.newInstance(this, null, true)
    }
}

// Main-thread dispatcher, or null when it could not be created
@JvmField
val MainDispatcher: HandlerDispatcherBase? = try {
    HandlerContext(Looper.getMainLooper().createHandler(true))
} catch (e: Throwable) {
    null
}

@Volatile
private var choreographer: Choreographer? = null
