package app.camera

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.os.Build
import androidx.annotation.RequiresApi
import java.util.concurrent.Executor

/** Builds the capture-session configuration of the given session type. */
@RequiresApi(Build.VERSION_CODES.P)
object SessionConfigFactory {
    fun create(
        sessionType: Int,
        outputs: List<OutputConfiguration>,
        executor: Executor,
        callback: CameraCaptureSession.StateCallback
    ): SessionConfiguration = SessionConfiguration(sessionType, outputs, executor, callback)
}

/** Called before a session is created; there is nothing to prepare for a regular session. */
object PipParamsFactory {
    fun prepare() {}
}
