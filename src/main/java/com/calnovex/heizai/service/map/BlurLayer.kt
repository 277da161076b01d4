/*
 * Shows a blurred copy of an AMap map inside a Flutter platform view, driven by create, update and
 * delete commands sent over a method channel. Each blur takes a map screenshot, blurs it with
 * Glide on the IO dispatcher, then applies the result on Main. A command lays the result over the
 * map as a ground overlay. After a camera move while blur is kept, the result is instead shown as
 * an ImageView added to the map view's parent. keepBlur, groundOverlay and blurImageView are
 * shared by both paths, and delete clears all three.
 */
package com.calnovex.heizai.service.map

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.Keep
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.GroundOverlay
import com.amap.api.maps.model.GroundOverlayOptions
import com.amap.api.maps.model.Marker
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewWrapper
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import top.brimetor.cf_mapview.CFBaseMapLayer
import top.brimetor.cf_mapview.CFMapController
import top.brimetor.cf_mapview.IMapCameraChangeListener

@Keep
class BlurLayer : CFBaseMapLayer() {
    /**
     * Set only by create and cleared only by delete. It decides whether camera moves re-blur, and
     * lets a pending blur notice a delete.
     */
    private var keepBlur = false

    /**
     * Registers the camera listener once the layer is attached. Without a map controller, no
     * listener is added.
     */
    override fun layerDidAdd() {
        val mapController = getMapController() ?: return
        mapController.addCameraChangeListener(object : IMapCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {

            }

            // A ground overlay is pinned to the bounds it was made for, so after a pan or zoom it
            // no longer matches the view and is replaced.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                if (keepBlur) {
                    groundOverlay?.remove()
                    groundOverlay = null
                    val mapController = getMapController() ?: return
                    mapController.map.getMapScreenShot(object : AMap.OnMapScreenShotListener {
                        override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {

                        }

                        override fun onMapScreenShot(bitmap: Bitmap) {
                            // The blur blocks, so it runs on IO; the view is attached back on Main.
                            MainScope().launch(Dispatchers.IO) {
                                // submit().get() waits for Glide to finish. BlurTransformation(5,
                                // 3) is radius 5 with the image sampled down by 3 first.
                                val blurBitmap = getMapController()!!.mContext.let {
                                    Glide.with(it).asBitmap()
                                        .load(bitmap)
                                        .apply(RequestOptions.bitmapTransform(BlurTransformation(5, 3)))
                                        .submit().get()
                                }
                                withContext(Dispatchers.Main) {
                                    // A delete that came during the blur leaves the map unblurred.
                                    if (!keepBlur) return@withContext
                                    // Assumes the map view sits directly in a PlatformViewWrapper;
                                    // the blur view is added as its sibling on top.
                                    val platformViewWrapper =
                                        mapController.cfMapView.view.parent as PlatformViewWrapper
                                    // Clears any earlier blur view so repeated camera moves don't
                                    // stack image views.
                                    removeImageBlur()
                                    blurImageView = ImageView(getMapController()!!.mContext).also {
                                        platformViewWrapper.addView(it)
                                    }
                                    blurImageView?.setImageBitmap(blurBitmap)
                                }
                            }
                        }
                    })
                }
            }

        })
    }

    override fun layerWillRemove() {

    }

    override fun onMarkerClick(marker: Marker): Boolean {
        return false
    }

    /**
     * The overlay from the latest create or update, or null once replaced by a camera move or
     * deleted.
     */
    var groundOverlay: GroundOverlay? = null

    /**
     * The image view added after a camera move, or null when none is attached.
     */
    var blurImageView: ImageView? = null

    /**
     * Names the commands this layer accepts.
     */
    override fun getMethodsList(): MutableList<String> {
        return mutableListOf(METHOD_CREATE_BLUR, METHOD_UPDATE_BLUR, METHOD_DELETE_BLUR)
    }

    /**
     * Names without "blur" are skipped. A name that contains "blur" but matches none of the three
     * does nothing.
     */
    override fun layerCalled(cmd: String, args: Any?, result: MethodChannel.Result): Boolean {
        if (cmd.contains("blur")) {
            when (cmd) {
                METHOD_CREATE_BLUR -> {
                    keepBlur = true
                    addBlurOverlay()
                }

                // Update leaves keepBlur as it is, so camera moves re-blur only after a create.
                METHOD_UPDATE_BLUR -> {
                    addBlurOverlay()
                }

                METHOD_DELETE_BLUR -> {
                    deleteBlurOverlay()
                }
            }
        }
        // Returns true for every command, handled or not.
        return true
    }

    override fun getLayerKey(): String {
        return LAYER_TAG
    }

    /**
     * Re-blurs the current view into a ground overlay, replacing any blur image view first.
     */
    private fun addBlurOverlay() {
        removeImageBlur()
        val mapController = getMapController() ?: return
        mapController.map?.getMapScreenShot(object : AMap.OnMapScreenShotListener {
            override fun onMapScreenShot(bitmap: Bitmap, status: Int) {

            }

            override fun onMapScreenShot(bitmap: Bitmap) {
                MainScope().launch(Dispatchers.IO) {
                    val blurBitmap = getMapController()!!.mContext.let {
                        Glide.with(it).asBitmap()
                            .load(bitmap)
                            .apply(RequestOptions.bitmapTransform(BlurTransformation(5, 3)))
                            .submit().get()
                    }
                    withContext(Dispatchers.Main) {
                        // Hides map labels while the blur is shown; delete turns them back on.
                        getMapController()?.map?.showMapText(false)
                        val groundOverlayOptions = GroundOverlayOptions()
                        val mapController = getMapController() ?: return@withContext
                        // Normally null because of the removal at the start, unless a camera move
                        // attached a new view meanwhile.
                        blurImageView?.setImageBitmap(blurBitmap)
                        groundOverlayOptions.image(BitmapDescriptorFactory.fromBitmap(blurBitmap))
                            .positionFromBounds(mapController.map.projection.visibleRegion.latLngBounds)
                        // Removes the old overlay only once the new one is ready, so the map stays
                        // blurred in between.
                        groundOverlay?.remove()
                        groundOverlay = mapController.map.addGroundOverlay(groundOverlayOptions)
                    }
                }
            }
        })
    }

    /**
     * Clears keepBlur first, so a blur still running finds it false and skips attaching its view.
     */
    private fun deleteBlurOverlay() {
        keepBlur = false
        removeImageBlur()
        groundOverlay?.remove()
        groundOverlay = null
        val mapController = getMapController() ?: return
        mapController.map?.showMapText(true)
    }

    /**
     * Does nothing when there is no controller or no view to remove.
     */
    private fun removeImageBlur() {
        val mapController = getMapController() ?: return
        if (blurImageView == null) return
        val platformViewWrapper = mapController.cfMapView.view.parent as PlatformViewWrapper
        platformViewWrapper.removeView(blurImageView)
        blurImageView = null
    }

    companion object {
        /**
         * Prefixes every command name, which is why each of them passes the "blur" check in
         * layerCalled.
         */
        const val LAYER_TAG = "blur"

        const val METHOD_CREATE_BLUR = LAYER_TAG + ":method_create_blur"

        const val METHOD_UPDATE_BLUR = LAYER_TAG + ":method_update_blur"

        const val METHOD_DELETE_BLUR = LAYER_TAG + ":method_delete_blur"
    }
}
