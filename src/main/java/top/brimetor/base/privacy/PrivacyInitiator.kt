package top.brimetor.base.privacy

import appcore.AppApplication

/** A part of the app that starts only once the user has answered the privacy policy. */
interface PrivacyInitiator {
    fun onInit(app: AppApplication, isAgree: Boolean)

    /** Lower orders start first. */
    val order: Int

    fun isEnabled(key: String, defaultValue: Boolean): Boolean = defaultValue
}
