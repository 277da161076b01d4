package helper

import android.app.Service

/** Keep-alive measures for the tracking service: it is sticky already, and none is added. */
object ServiceHelper {
    fun keepAlive(service: Service) {}
}
