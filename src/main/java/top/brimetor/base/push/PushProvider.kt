/*
 * Base for push integrations that start as privacy initializers: each onInit call registers the
 * provider with PushManager, whatever isAgree is, and its initializer order is fixed at 100.
 */
package top.brimetor.base.push

import appcore.AppApplication
import push.PushManager
import top.brimetor.base.privacy.PrivacyInitiator

abstract class PushProvider : PrivacyInitiator {
    abstract val pushType: String

    override fun onInit(app: AppApplication, isAgree: Boolean) {
        // 默认行为
        PushManager.register(this)
    }

    override val order: Int
        get() = 100

    override fun isEnabled(key: String, defaultValue: Boolean): Boolean {
        return super.isEnabled(key, defaultValue)
    }
}
