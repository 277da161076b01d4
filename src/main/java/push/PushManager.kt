package push

import top.brimetor.base.push.PushProvider

/** The push providers started for this app, in their order. */
object PushManager {
    private val providers = mutableListOf<PushProvider>()

    fun register(provider: PushProvider) {
        if (provider !in providers) {
            providers.add(provider)
            providers.sortBy { it.order }
        }
    }
}
