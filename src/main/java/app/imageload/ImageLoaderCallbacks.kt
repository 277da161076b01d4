/*
 * Links an ImageLoader, held weakly, to app memory-trim callbacks and to network availability.
 * Each callback first checks whether the loader still exists. If it has been collected, the object
 * unregisters itself and shuts down its network observer. register() must be called before
 * component callbacks arrive. networkAvailable starts from the observer's first reading and
 * follows onNetworkChanged after that.
 */
package app.imageload

import android.content.ComponentCallbacks2
import android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE
import android.content.Context
import android.content.res.Configuration
import coil.ImageLoader
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

internal class ImageLoaderCallbacks(
    imageLoader: ImageLoader,
    context: Context,
    enableNetworkObserver: Boolean
) : ComponentCallbacks2, NetworkObserver.Observer {

    private val appContext = context
    /**
     * A weak reference, so these callbacks don't keep the loader alive.
     */
    private val imageLoaderRef = WeakReference(imageLoader)
    /**
     * getAndSet makes teardown run once, even when several callbacks find the loader gone.
     */
    private val unregistered = AtomicBoolean(false)

    /**
     * With the observer turned off, a no-op observer is used instead.
     */
    private val networkObserver: NetworkObserver = if (enableNetworkObserver) {
        imageLoader.ensureActive()
        NetworkObserverFactory.create(appContext, this, null)
    } else {
        NoopNetworkObserver()
    }

    /**
     * Volatile, so a value written in onNetworkChanged is seen by readers on other threads.
     */
    @Volatile
    private var networkAvailable = networkObserver.isAvailable

    fun isNetworkAvailable(): Boolean = networkAvailable

    fun register() {
        appContext.registerComponentCallbacks(this)
    }

    fun unregister() {
        if (unregistered.getAndSet(true)) return
        appContext.unregisterComponentCallbacks(this)
        networkObserver.shutdown()
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        if (imageLoaderRef.get() == null) unregister()
    }

    /**
     * Low memory is handled as the strongest trim level.
     */
    override fun onLowMemory() {
        onTrimMemory(TRIM_MEMORY_COMPLETE)
    }

    override fun onTrimMemory(level: Int) {
        imageLoaderRef.get()?.apply {
            ensureActive()
            trimMemory(level)
        } ?: unregister()
    }

    override fun onNetworkChanged(isAvailable: Boolean) {
        imageLoaderRef.get()?.apply {
            ensureActive()
            networkAvailable = isAvailable
        } ?: unregister()
    }
}
