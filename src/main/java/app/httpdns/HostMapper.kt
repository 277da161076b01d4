package app.httpdns

import app.mmkv.MmkvPlugin

// Maps a host to its stored replacement; hosts without an entry map to themselves
class HostMapper private constructor() {
    companion object {
        val instance by lazy {
            HostMapper()
        }
    }
    /**
     * The "httpdns" store opens on first lookup, which also triggers MMKV initialization.
     */
    private val store by lazy {
        MmkvPlugin.openMmkvWithOptions("httpdns", null)
    }
    fun resolveHost(host: String): String {
        return store.getString(host, host) ?: host
    }
}
