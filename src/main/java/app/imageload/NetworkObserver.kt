package app.imageload

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/** Watches whether the device has a network; Coil keeps its own observer internal. */
internal interface NetworkObserver {
    val isAvailable: Boolean

    fun shutdown()

    interface Observer {
        fun onNetworkChanged(isAvailable: Boolean)
    }
}

/** Used when network observing is off: the network counts as available. */
internal class NoopNetworkObserver : NetworkObserver {
    override val isAvailable get() = true

    override fun shutdown() {}
}

/** Creates an observer on the default network that reports each change to [observer]. */
internal object NetworkObserverFactory {
    fun create(context: Context, observer: NetworkObserver.Observer, logger: Logger?): NetworkObserver {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return NoopNetworkObserver()
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = observer.onNetworkChanged(true)
            override fun onLost(network: Network) = observer.onNetworkChanged(manager.activeNetwork != null)
        }
        manager.registerDefaultNetworkCallback(callback)
        return object : NetworkObserver {
            override val isAvailable get() = manager.activeNetwork != null
            override fun shutdown() = manager.unregisterNetworkCallback(callback)
        }
    }
}
