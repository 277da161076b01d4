package privacy

import android.app.Application
import appcore.AppApplication
import appcore.AppConfig

/** The user's answer to the privacy policy; the privacy-gated start runs once it is agreed. */
object PrivacyPolicy {
    private var application: AppApplication? = null

    fun init(application: Application) {
        this.application = application as AppApplication
        if (isAgreed()) application.onInit()
    }

    fun isAgreed(): Boolean = AppConfig.isPrivacyAgreed()

    fun agree() {
        AppConfig.setPrivacyAgreed(true)
        (application ?: AppApplication.getInstance()).onInit()
    }
}
