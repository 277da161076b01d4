/*
 * Acts as a coroutine exception handler that forwards each exception to the platform's
 * uncaught-exception pre-handler, but only on API 26 and 27; on other levels it does nothing. It
 * gets the pre-handler by calling Thread.getUncaughtExceptionPreHandler reflectively, finding that
 * Method once and caching it in a volatile field.
 */
package app.belvera

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Passes coroutine exceptions on to the platform's uncaught-exception pre-handler on API 26 and 27.
 */
class UncaughtPreHandlerInvoker: AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    /**
     * Using this as the sentinel lets a cached null, meaning the lookup failed, be told apart from
     * a lookup that has not happened yet.
     */
    @Volatile
    private var _preHandler: Any? = this // this means the method has not been looked up yet
    private fun getPreHandler(): Method? {
        _preHandler.let { if (it !== this) return it as Method? }
        val result =
            try {
                Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler").takeIf {
                    Modifier.isPublic(it.modifiers) && Modifier.isStatic(it.modifiers)
                }
            } catch (e: Throwable) {
                null
            }
        _preHandler = result
        return result
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (Build.VERSION.SDK_INT in 26..27) {
            (getPreHandler()?.invoke(null) as? Thread.UncaughtExceptionHandler)
                ?.uncaughtException(Thread.currentThread(), exception)
        }
    }
}
