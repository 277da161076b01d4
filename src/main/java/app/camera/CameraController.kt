package app.camera

import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Handler
import androidx.lifecycle.LifecycleOwner
import com.calnovex.heizai.views.AutoFitSurfaceView

/** One camera driven by the container view: opened into a view, captured, paused and released. */
interface CameraController {
    fun initialize(
        context: Context,
        id: String,
        manager: CameraManager,
        view: AutoFitSurfaceView,
        handler: Handler,
        lifecycleOwner: LifecycleOwner,
    )

    fun setCallback(callback: CameraCallback)

    fun closeCamera()

    fun attachHandler(handler: Handler)

    fun captureStill()

    fun onPause()

    fun onRelease()
}
