/*
 * Registers one default-network callback with the application's connectivity manager and writes a
 * NETWORK record each time a network becomes available or is lost. start and stop are keyed on the
 * application context, so repeated starts add nothing until a stop.
 */
package monitor

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/** Records when the device gains and loses its default network. */
object NetworkMonitor {
    /**
     * Kept so that stop can pass the same object to unregisterNetworkCallback.
     */
    private var callback: ConnectivityManager.NetworkCallback? = null

    /** The application the callback is registered with. */
    private var registeredWith: Context? = null

    fun start(context: Context) {
        if (registeredWith === context.applicationContext) return
        // This is set before the manager lookup, so if no manager is found, later starts still
        // return early.
        registeredWith = context.applicationContext
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return
        callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = RecordTypes.add(RecordTypes.NETWORK, "network available")

            override fun onLost(network: Network) = RecordTypes.add(RecordTypes.NETWORK, "network lost")
        }.also { manager.registerDefaultNetworkCallback(it) }
    }

    fun stop(context: Context) {
        // A stop from an application that did not start this does nothing.
        if (registeredWith !== context.applicationContext) return
        registeredWith = null
        callback?.let { context.getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(it) }
        callback = null
    }
}
