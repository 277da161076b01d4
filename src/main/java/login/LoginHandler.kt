package login

import android.content.Context

/** A way to sign in, which may not work on every device. */
abstract class LoginHandler {
    abstract fun isEnvAvailable(context: Context): Boolean
}
