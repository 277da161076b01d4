package app.camera

/**
 * What a camera reports to its container. The worker reports in the short forms, which hand on to
 * the forms the container implements.
 */
interface CameraCallback {
    fun onCameraOpened(cameraId: String, facing: Int)

    fun onCameraClosed(cameraId: String)

    fun onImageSaved(cameraId: String, path: String)

    fun onCameraError(cameraId: String)

    /** The worker does not know the lens facing; the container's form carries it. */
    fun onCameraOpened(cameraId: String) {}

    fun onCameraDisconnected(cameraId: String) = onCameraClosed(cameraId)

    fun onCameraError(cameraId: String, error: Int) = onCameraError(cameraId)
}
