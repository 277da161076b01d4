/*
 * Runs one Camera2 camera with a TextureView preview and takes JPEG stills. initialize stores its
 * inputs and installs a surface-texture listener. When the texture becomes available, the listener
 * picks a preview size, builds an ImageReader of the same size and opens the camera. Once the
 * device opens, a lifecycle-scoped coroutine creates a capture session over both the preview and
 * reader surfaces and starts a repeating preview request. captureStill then sends single requests
 * to the reader, whose listener writes the JPEG and reports the path, and closeCamera tears down
 * the reader, session and device.
 */
package app.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.OutputConfiguration
import android.media.Image
import android.media.ImageReader
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.TextureView
import androidx.annotation.RequiresApi
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.calnovex.heizai.utils.CameraCaptureLogger
import com.calnovex.heizai.utils.ExecutorProvider
import com.calnovex.heizai.views.AutoFitSurfaceView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.Executor
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import com.calnovex.heizai.utils.DensityUtil

/**
 * openCamera runs with no runtime permission check here, so callers must already hold the camera
 * permission; without it Camera2 throws SecurityException.
 */
@SuppressLint("MissingPermission")
class CameraWorker : CameraController {
    val TAG: String = "camera"
    private var contextRef: WeakReference<Context>? = null
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Stays empty until initialize; the id "0" also decides which executor is used.
     */
    private var cameraId : String = ""
    /**
     * Held weakly; configurePreviewSize and attachHandler quietly skip their work once the manager
     * has been collected.
     */
    private var cameraManagerRef: WeakReference<CameraManager>? = null
    private lateinit var mDisplayView: AutoFitSurfaceView
    private var cameraDevice: CameraDevice? = null
    private var backgroundHandler: Handler? = null
    /**
     * Makes initialize one-shot: later calls are ignored, even with a different id or view.
     */
    private var initialized = false
    private var callback: CameraCallback? = null
    private lateinit var mCaptureCallback :CameraCaptureLogger
    private lateinit var workExecutor:Executor
    /**
     * Set by configurePreviewSize; mCaptureSize copies it, so a chosen 1280x720 preview yields a
     * 1280x720 JPEG reader.
     */
    private lateinit var  mPreviewSize: Size
    private lateinit var mCaptureSize: Size
    /**
     * Loaded in listenSurfaceTexture; configurePreviewSize dereferences it with !!, so that
     * listener must be installed first.
     */
    private  var characteristics: CameraCharacteristics?=null
    private val imageFormat = ImageFormat.JPEG
    private var  captureSession: CameraCaptureSession?= null
    /**
     * Set only after the repeating request is issued; it gates captureStill, the restart in
     * attachHandler and the close in onRelease.
     */
    private  var previewStarted: Boolean = false
    private var imageReader: ImageReader? = null
    /**
     * Holds the last written path, or an empty string when the write failed.
     */
    private var savedPath: String = ""
    /**
     * 依据尺寸选择预览尺寸，并创建ImageReader
     * */
    private fun configurePreviewSize(width: Int, height :Int) {
        Log.d(TAG, "initializeCamera")
        // If the weakly held manager is gone, returns before touching the sizes or the reader.
        val manager = cameraManagerRef?.get() ?: return
        // The candidates are the sizes the stream map offers for a SurfaceTexture target, and
        // checkNotNull throws IllegalStateException if the map is absent.
        mPreviewSize = checkNotNull(characteristics!!.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP))
            .getOutputSizes(SurfaceTexture::class.java).let { sizes ->
                ImageUtils.chooseOptimalSize(sizes, width, height)
            }

        Log.d(TAG,"initiali mPreviewSize :${mPreviewSize.width},${mPreviewSize.height}")

        mCaptureSize = mPreviewSize.let{ Size(it.width, it.height)}
        // Must run before openCamera, because startPreviewSession dereferences imageReader with
        // !!.
        createImageReader()
    }


    /**
     * 打开摄像头相机，并启动预览界面
     * */
    private fun openCamera(manager: CameraManager, cameraId :String, handler: Handler?) {
        Log.w(TAG, "start open Camera $cameraId---->")

        // State callbacks arrive on the given handler; with a null handler Camera2 uses the
        // calling thread's looper.
        manager.openCamera(cameraId, object : CameraDevice.StateCallback() {

            override fun onOpened(device: CameraDevice) {
                callback?.onCameraOpened(this@CameraWorker.cameraId)
                // Stored before startPreviewSession, which reads the device from this field rather
                // than from the parameter.
                cameraDevice = device
                startPreviewSession()
            }

            override fun onDisconnected(device: CameraDevice) {
                Log.w(TAG, "Camera $cameraId has been disconnected")
                device.close()
                // Clearing the field makes captureStill and a pending session coroutine return
                // early.
                cameraDevice = null
                callback?.onCameraDisconnected(this@CameraWorker.cameraId)
            }

            override fun onError(device: CameraDevice, error: Int) {
                // The text is used only for the log; the callback receives the raw error code.
                val msg =  when (error) {
                    CameraDevice.StateCallback.ERROR_CAMERA_IN_USE -> "Camera in use"
                    CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE -> "Maximum cameras in use"
                    CameraDevice.StateCallback.ERROR_CAMERA_DISABLED -> "Device policy"
                    CameraDevice.StateCallback.ERROR_CAMERA_DEVICE -> "Fatal (device)"
                    CameraDevice.StateCallback.ERROR_CAMERA_SERVICE -> "Fatal (service)"
                    else -> "Unknown"
                }
                val exc = RuntimeException("Camera $cameraId error: ($error) $msg")
                Log.e(TAG, exc.message, exc)
                device.close()
                callback?.onCameraError(this@CameraWorker.cameraId,error)
            }
        }, handler)
    }

    @Throws(FileNotFoundException::class)
    private fun saveImage(byteArray: ByteArray,filename: String): String? {
        var fos: FileOutputStream? = null
        try {
            // The file lives in the app's external pictures directory and is named per camera, so
            // each capture overwrites the last one, e.g. camera_snapshot1.jpg for id "1".
            val file = File(contextRef?.get()!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename)
            fos = FileOutputStream(file)
            fos.write(byteArray)
            return file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                // Runs on both paths, so the stream is released even after a write error.
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
      return null
    }

    /**
     * 设置surfaceTexture监听，
     * surface创建 -----> 设置尺寸并进行摄像头预览
     * surface尺寸变化；不做处理
     * surface更新；不做处理
     * sureface销毁；不做处理
     * */
    private fun listenSurfaceTexture( manager: CameraManager, retry: Boolean = false) {
        characteristics = manager.getCameraCharacteristics(cameraId)
        // Replaces any earlier listener; only availability triggers work, and the other three
        // callbacks do nothing.
        mDisplayView.surfaceTextureListener = object : TextureView.SurfaceTextureListener{
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                Log.d(TAG, "onSurfaceTextureAvailable:" + "width: $width"+",height:$height")
                mDisplayView.setCornerRadius(DensityUtil.dpToPx(16f))
                 // Blocks the thread delivering this callback for 200 ms before sizing and opening
                 // the camera.
                 try{ Thread.sleep(200)}catch (e:Exception){
                     Log.d(TAG,"onSurfaceTextureAvailable: time sleep to wait initial")
                     e.printStackTrace()
                 }
                configurePreviewSize(width,height)
                openCamera(manager, cameraId, backgroundHandler)
            }
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            // Returning false leaves the SurfaceTexture unreleased by the TextureView, so it stays
            // the client's to release.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) : Boolean{return false }
        }
    }

    private fun createImageReader() {
        // With maxImages 3, at most three frames can be held at once; each must be closed before
        // more can be acquired.
        var imageReader = ImageReader.newInstance(mCaptureSize.width, mCaptureSize.height, imageFormat, 3)
        this.imageReader = imageReader
        // The handler is the one current when the reader is built; attachHandler does not move
        // this listener.
        imageReader.setOnImageAvailableListener({ reader ->
            var image: Image? = null
            try {
                // Older queued frames are dropped in favour of the newest; none left gives null.
                image = reader.acquireLatestImage() ?: return@setOnImageAvailableListener
                // A JPEG image has a single plane, and its whole buffer capacity is copied out.
                val buffer = image.planes[0].buffer
                val bytes = ByteArray(buffer.capacity())
                buffer.get(bytes)
                // On failure the empty path still goes to ImageUtils.saveImage and onImageSaved.
                savedPath = saveImage(bytes, "camera_snapshot"+cameraId+".jpg") ?: ""
                ImageUtils.saveImage(savedPath,bytes,cameraId)
                callback?.onImageSaved(cameraId,savedPath)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } finally {
                // Closing frees the reader slot; otherwise, after three frames, acquiring fails
                // with IllegalStateException.
                image?.close()
            }
        }, backgroundHandler)
    }

    private fun  startPreviewSession()  {
       try {
           // With no texture yet, no session is created.
           val surfaceTexture = mDisplayView.surfaceTexture ?: return
           // Without a lifecycle owner nothing runs; the coroutine is cancelled along with that
           // lifecycle.
           lifecycleOwner?.lifecycleScope?.let { lifecycleScope ->
               // A session that fails to configure throws inside the coroutine; it is printed there.
               lifecycleScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
                   // Sizes the texture buffer to the chosen stream size so the preview frames are
                   // not rescaled.
                   surfaceTexture.setDefaultBufferSize(mPreviewSize.width, mPreviewSize.height)
                   val previewSurface = Surface(surfaceTexture)
                   // The device may have disconnected by the time the coroutine runs.
                   val camera = cameraDevice ?: return@launch

                   // The preview targets only the texture surface, so the reader receives frames
                   // only from captureStill requests.
                   val captureRequest = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                       addTarget(previewSurface)
                   }

                    // Below API 28 the preview and ImageReader surfaces are passed as a list.
                    captureSession = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
                         awaitSessionWithSurfaces(camera, listOf(previewSurface, imageReader!!.surface), workExecutor)
                     }else{
                         // 预览输出在 surface 组 0，ImageReader 输出在 surface 组 1
                         awaitSessionWithOutputs(camera,
                             listOf(
                                 OutputConfiguration(0,previewSurface),
                                 OutputConfiguration(1,imageReader!!.surface)
                             ), workExecutor)
                     }

                   // The request repeats until the session closes, and no per-frame listener is
                   // attached.
                   captureSession!!.setRepeatingRequest(captureRequest.build(), null, backgroundHandler)
                   previewStarted = true
               }
           }
       }catch (e :Exception){
           // Catches only errors raised before launch; failures inside the coroutine go to its
           // exception handler.
           e.printStackTrace()
       }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    @Throws(CameraAccessException::class)
    private suspend fun awaitSessionWithOutputs(
        camera: CameraDevice,
        targets: List<OutputConfiguration>,
        cameraExecutor: Executor
    ) : CameraCaptureSession {
         // Suspends until the session callback resumes the continuation, once with the session or
         // once with the failure.
         return suspendCoroutine { cont ->
             PipParamsFactory.prepare()
             // 会话类型 0，输出为 targets，回调在 cameraExecutor 上执行
             camera.createCaptureSession(
                 SessionConfigFactory.create(
                     0,
                     targets,
                     cameraExecutor,
                     OutputsSessionCallback(cont,camera,this@CameraWorker)
                 )
             )
         }
    }
    /**
     * Uses the list-of-surfaces overload, and its session callbacks arrive on backgroundHandler.
     */
    @Throws(CameraAccessException::class)
    private suspend fun awaitSessionWithSurfaces(
        camera: CameraDevice,
        targets: List<Surface>,
        cameraExecutor: Executor
    ) : CameraCaptureSession =
        suspendCoroutine { cont ->

            val builder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                addTarget(targets[0])
            }
            cameraDevice!!.createCaptureSession(targets, SurfacesSessionCallback(cont,camera,this@CameraWorker), backgroundHandler)

        }

    /**
     * Releases the reader, session and device in that order and clears the session and device
     * fields. Each step allows a null field, so calling it again only logs.
     */
    override fun closeCamera(){
        imageReader?.close()
        Log.d(TAG,"closeCamera:$cameraId")
        captureSession?.close()
        captureSession = null
        cameraDevice?.close()
        cameraDevice = null
        imageReader?.setOnImageAvailableListener(null, null)
        previewStarted = false
    }

    /**
     * Replaces the handler. If the preview is running, it rebuilds the session at once when the
     * texture is ready, or else waits for the texture to become available and reopens the camera.
     * After closeCamera, previewStarted is false and nothing restarts.
     */
    override fun attachHandler(handler: Handler) {
        backgroundHandler?.let {
            it.removeCallbacksAndMessages("")
            backgroundHandler = null
        }
        backgroundHandler = handler
        if (previewStarted) {
            if (mDisplayView.isAvailable) {
                startPreviewSession()
            } else {
                cameraManagerRef?.get()?.let { manager ->
                    listenSurfaceTexture(manager, true)
                }
            }
        }
    }

    override fun captureStill() {
        // Silently does nothing unless the device, session and running preview all exist.
        val camera = cameraDevice ?: return
        if (captureSession == null || !previewStarted) return
        try {
            val captureRequest = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            // Targets only the reader surface and returns if there is no reader.
            captureRequest.addTarget(imageReader?.surface ?: return)
            // The logger sees capture progress only; the JPEG itself arrives through the reader
            // listener.
            captureSession?.capture(captureRequest.build(),mCaptureCallback,backgroundHandler)
            } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    override fun initialize(
        context: Context,
        id: String,
        manager: CameraManager,
        view: AutoFitSurfaceView,
        handler: Handler,
        lifecycleOwner: LifecycleOwner,
    ) {
        if (!initialized) {
            // Id "0" gets the primary executor and every other id the secondary one; !! throws if
            // the provider returns null.
            workExecutor = if (id == "0") ExecutorProvider.primaryCameraExecutor()!! else ExecutorProvider.secondaryCameraExecutor()!!
            this.lifecycleOwner = lifecycleOwner
            mCaptureCallback = CameraCaptureLogger()
            contextRef = WeakReference(context)
            this.cameraId = id
            cameraManagerRef = WeakReference(manager)
            mDisplayView = view
            this.backgroundHandler = handler
            initialized = true
            // Installed last so every field is set before the texture callback can fire.
            listenSurfaceTexture(manager)
        }
    }

    override fun setCallback(callback: CameraCallback) {
        this.callback = callback
    }

    override fun onPause() {
        closeCamera()
    }

    override fun onRelease() {
        // Unlike onPause, this closes only when a preview had started.
        if (previewStarted) closeCamera()
    }

    companion object

    /**
     * Bridges session configuration to the suspended caller. Failure resumes with a
     * RuntimeException, which reaches the CoroutineExceptionHandler in startPreviewSession.
     */
    private class OutputsSessionCallback(private val continuation: Continuation<CameraCaptureSession>,private val device: CameraDevice,private val owner: CameraWorker) : CameraCaptureSession.StateCallback() {
        override fun onConfigured(session: CameraCaptureSession) {
            continuation.resume(session)
        }
        override fun onConfigureFailed (session: CameraCaptureSession) {
            val exc = RuntimeException("Camera ${device.id} session configuration failed")
            Log.e(owner.TAG, exc.message, exc)
            continuation.resumeWithException(exc)
        }
    }
    /**
     * Identical to OutputsSessionCallback, but used on the list-of-surfaces path below API 28.
     */
    private class SurfacesSessionCallback(private val continuation: Continuation<CameraCaptureSession>,private val device: CameraDevice,private val owner: CameraWorker) : CameraCaptureSession.StateCallback() {
        override fun onConfigured(session: CameraCaptureSession) {
            continuation.resume(session)
        }
        override fun onConfigureFailed (session: CameraCaptureSession) {
            val exc = RuntimeException("Camera ${device.id} session configuration failed")
            Log.e(owner.TAG, exc.message, exc)
            continuation.resumeWithException(exc)
        }
    }
}
