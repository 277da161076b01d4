package login

import android.app.Activity
import appcore.AppApplication

/** The activity in front: the newest of the app's live activities. */
object ActivityTracker {
    val activity: Activity?
        get() = AppApplication.getInstance().getActivityStack().lastOrNull()
}
