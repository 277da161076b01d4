/*
 * Shows a back-camera preview in the main container and a front-camera preview in the secondary
 * one, driving two CameraController workers that report saved photos back here. resume starts a
 * background HandlerThread whose looper both workers use. setup finds the camera ids, creates the
 * workers and opens the back camera, but that open is skipped unless resume has already supplied
 * the handler. takePicture stores the Flutter result, and onImageSaved swaps the matching live
 * preview for the saved still, answers with the path and, after a back shot, closes the back
 * camera and opens the front one.
 */
package com.calnovex.heizai.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import app.camera.CameraCallback
import app.camera.CameraController
import app.camera.CameraWorker
import com.calnovex.heizai.R
import com.calnovex.heizai.utils.RoundedOutlineProvider
import io.flutter.plugin.common.MethodChannel
import com.calnovex.heizai.utils.DensityUtil

class CameraContainerView(context: Context) : FrameLayout(context), CameraCallback {
    private val tag: String = "camera";
    /**
     * workerHandler and backHandler wrap the same looper, so front and back camera work runs one
     * task at a time on a single thread.
     */
    private var workerHandler: Handler? = null
    private lateinit var mMainContainer: FrameLayout
    private lateinit var mSecContainer: FrameLayout
    private lateinit var mIvMain: ImageView
    private lateinit var mIvSec: ImageView
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Set by takePicture and answered with the saved path in onImageSaved.
     */
    private var pendingResult: MethodChannel.Result? = null
    private var mainHandler: Handler? = null
    private lateinit var mMainView: AutoFitSurfaceView
    private lateinit var mSecView: AutoFitSurfaceView
    private var frontImagePath: String = ""
    private var mainImagePath: String = ""
    private var cameraManager: CameraManager? = null
    private lateinit var mFrontWorker: CameraController
    private lateinit var mBackWorker: CameraController
    private var workerThread: HandlerThread? = null
    private var backHandler: Handler? = null

    // here we have to use String instead of Int as CamerId
    private var frontCameraId: String = ""
    /**
     * Stays empty until setup finds a matching lens, and openCamera does nothing for a side whose
     * id is still empty.
     */
    private var backCameraId: String = ""

    init {
        initViews(context)
    }

    /**
     * Each call makes a new thread, which resume relies on after pause has quit the previous one.
     */
    private fun startBackgroundThread() {
        workerThread = HandlerThread("CameraBackground").also { it.start() }
        workerHandler = Handler(workerThread!!.looper)
        backHandler = Handler(workerThread!!.looper)
    }

    /**
     * quitSafely lets already queued camera work finish, and join blocks the caller until the
     * thread ends; if join is interrupted, the old references are kept.
     */
    private fun stopBackgroundThread() {
        workerThread?.quitSafely()
        try {
            workerThread?.join()
            workerThread = null
            workerHandler = null
            backHandler = null
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
    private fun runIfReady(action: () -> Unit) {
        if (isReady()) {
            action()
        }else {
            Log.d(tag, "please init camera!!")
        }
    }

    private fun isReady(): Boolean {
        return ::mFrontWorker.isInitialized && ::mBackWorker.isInitialized
    }

    @SuppressLint("NewApi")
    private fun stopWorker(isFront: Boolean) {
        runIfReady {
            if (isFront) {
                mFrontWorker.closeCamera()
            } else {
                mBackWorker.closeCamera()
            }
        }
    }

    /**
     * Keeps only one live surface attached. The front side attaches mSecView and detaches
     * mMainView, and the back side does the reverse. Each add or remove is skipped when already in
     * that state, so repeated calls change nothing.
     */
    private fun switchViews(isFrontSite: Boolean) {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        if (isFrontSite) {
            if (!mSecContainer.children.contains(mSecView)) {
                mSecContainer.addView(mSecView, params)
            }

            if (mMainContainer.children.contains(mMainView)) {
                mMainContainer.removeView(mMainView)
            }
        } else {
            if (mSecContainer.children.contains(mSecView)) {
                mSecContainer.removeView(mSecView)
            }

            if (!mMainContainer.children.contains(mMainView)) {
                mMainContainer.addView(mMainView, params)
            }
        }
    }

    @SuppressLint("NewApi")
    private fun openCamera(isFrontSite: Boolean) {
        cameraManager?.let { camMgr ->
            if (isFrontSite) {
                // Opening the front camera needs the handler from resume, a known front id and a
                // lifecycle owner from setup. The views still switch even if initialization was
                // skipped.
                if (workerHandler != null && !TextUtils.isEmpty(frontCameraId)) {
                    lifecycleOwner?.let {
                        mFrontWorker.initialize(
                            context, frontCameraId, camMgr, mSecView, workerHandler!!, it
                        )
                    }

                    mFrontWorker.setCallback(this)
                }
                switchViews(true)
            } else {
                // Unlike the front branch, the back views switch only when the back camera was
                // actually set up.
                if (backHandler != null && !TextUtils.isEmpty(backCameraId)) {
                    lifecycleOwner?.let {
                        mBackWorker.initialize(
                            context, backCameraId, camMgr, mMainView, backHandler!!, it
                        )
                    }

                    mBackWorker.setCallback(this)
                    switchViews(false)
                }
            }
        }
    }

    /**
     * Creates fresh surfaces and workers on every call, then opens only the back camera; the front
     * one opens after a back photo is saved.
     */
    private fun initWorkers() {
        mMainView = AutoFitSurfaceView(context)
        mSecView = AutoFitSurfaceView(context)

        mFrontWorker = CameraWorker()
        mBackWorker = CameraWorker()

        openCamera(false)
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_cammera, this, true)
        mMainContainer = findViewById<FrameLayout>(R.id.main_container)
        mSecContainer = findViewById<FrameLayout>(R.id.sec_container)

        mIvMain = findViewById(R.id.iv_main)
        mIvSec = findViewById(R.id.iv_sec)

        mainHandler = Handler(Looper.getMainLooper())
    }

    /**
     * With shown true, the live container is hidden and the saved still takes its place; with
     * shown false, the live preview returns and the still is hidden.
     */
    private fun showPreview(
        isFrontSite: Boolean,
        shown: Boolean,
    ) {
        if (isFrontSite) {
            if (shown) {
                mSecContainer.visibility = GONE
                mIvSec.visibility = VISIBLE

                loadImage(frontImagePath, mIvSec)
            } else {
                mSecContainer.visibility = VISIBLE
                mIvSec.visibility = GONE
            }
        } else {

            if (shown) {
                mMainContainer.visibility = GONE
                mIvMain.visibility = VISIBLE

                loadImage(mainImagePath, mIvMain)
            } else {
                mMainContainer.visibility = VISIBLE
                mIvMain.visibility = GONE
            }
        }
    }

    /**
     * decodeFile returns null when the file cannot be decoded, which clears the image view; an
     * empty path leaves the view unchanged.
     */
    private fun loadImage(filePath: String, imageView: ImageView) {
        if (filePath.isNotEmpty()) {
            val imageBitmap = BitmapFactory.decodeFile(filePath)

            imageView.outlineProvider = RoundedOutlineProvider(DensityUtil.dpToPx(16f))
            imageView.clipToOutline = true

            imageView.setImageBitmap(imageBitmap)
        }
    }

    fun setup(lifecycleOwner: LifecycleOwner) {
        Log.d(tag, "previewCheck: ")

        this.lifecycleOwner = lifecycleOwner
        cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

        // The first id reported for each facing wins, and external lenses and later front or back
        // ids are ignored. The !! throws if a camera reports no facing.
        cameraManager?.let { camMgr ->
            for (cameraId in camMgr.cameraIdList) {
                val characteristics = camMgr.getCameraCharacteristics(cameraId)
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)!!

                when (facing) {
                    CameraCharacteristics.LENS_FACING_FRONT -> {
                        if (frontCameraId.isEmpty()) {
                            frontCameraId = cameraId
                        }
                    }

                    CameraCharacteristics.LENS_FACING_BACK -> {
                        if (backCameraId.isEmpty()) {
                            backCameraId = cameraId
                        }
                    }
                }
            }
        }

        initWorkers()
    }

    override fun onCameraOpened(cameraId: String, facing: Int) {
    }

    override fun onCameraClosed(cameraId: String) {
    }

    override fun onImageSaved(cameraId: String, path: String) {
        Log.d(tag, "cameraId:${cameraId},onImageSaved:frontImagePath:${path} ")

        // Any id other than the front one, including an unknown id, is treated as the back camera.
        if (cameraId == frontCameraId) {
            frontImagePath = path

            // View changes are posted to the main looper because views may only be touched on the
            // UI thread.
            mainHandler?.post {
                showPreview(true, true)
            }
        } else {
            mainImagePath = path

            // After 200 ms the back camera closes and its still is shown, and 500 ms later the
            // front camera opens, about 700 ms after the save. The inner post reads mainHandler
            // when it runs, so a release in between skips opening the front camera.
            mainHandler?.postDelayed({
                stopWorker(false)
                showPreview(false, true)

                mainHandler?.postDelayed({
                    openCamera(true)
                }, 500)
            }, 200)
        }

        // The result is answered at once with the path, before the delayed view changes above have
        // run.
        pendingResult?.let { result ->
            val resultMap = mapOf(
                "path" to path
            )

            result.success(resultMap)
        }
    }

    override fun onCameraError(cameraId: String) {
    }

    @SuppressLint("NewApi")
    fun pause() {
        runIfReady {
            mFrontWorker.onPause()
            mBackWorker.onPause()
        }

        stopBackgroundThread()
    }

    @SuppressLint("NewApi")
    fun resume() {
        startBackgroundThread()

        // After pause the old handlers belong to a quit thread, so the workers get the new ones.
        // The !! holds because startBackgroundThread has just set both.
        runIfReady {
            mFrontWorker.attachHandler(workerHandler!!)
            mBackWorker.attachHandler(backHandler!!)
        }
    }

    /**
     * cameraId 1 captures with the back worker and any other value with the front one. setup must
     * have run first, because reading the lateinit workers before then throws.
     */
    fun takePicture(cameraId: Int, result: MethodChannel.Result) {
        pendingResult = result

        if (cameraId == 1) {
            mBackWorker.captureStill()
        } else {
            mFrontWorker.captureStill()
        }
    }

    @SuppressLint("NewApi")
    fun release() {
        // Clearing mainHandler stops later onImageSaved calls from posting view changes.
        mainHandler = null

        runIfReady {
            mFrontWorker.onRelease()
            mBackWorker.onRelease()
        }
    }
}
