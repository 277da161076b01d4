/*
 * Shows an inflated layout as the icon of an AMap Marker placed at location. The view is inflated
 * once into mViewRef. Each time an icon is needed, the view is bound again through
 * bindViewWithData and turned into a bitmap. onMarkerUpdate moves the marker and, when
 * needUpdateView allows, swaps in a new icon and recycles the old bitmap after the swap.
 * savedStateInstance is attached as the marker's object, and onSaveState refreshes it around
 * creation and each update.
 */
package top.brimetor.cf_mapview.marker

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import top.brimetor.cf_mapview.CFMapLocation
import top.brimetor.cf_mapview.CFMapUtil

abstract class CFViewMarker(
    context: Context,
    @get:JvmName("locationValue")
    @set:JvmName("locationValue")
    var location: CFMapLocation,
) : CFAbsMarker<Marker, MarkerOptions>(context) {

    protected var mViewRef: View? = null
    protected val savedStateInstance = Bundle()

    @LayoutRes
    abstract fun getLayoutRes(): Int
    abstract fun bindViewWithData(view: View)

    /**
     * Inflating against a throwaway FrameLayout without attaching lets the root's layout params
     * take effect. Binding runs on every call, so the data shown is current.
     */
    protected fun createAndBindView(): View {
        if (mViewRef == null) {
            val inflate = LayoutInflater.from(context)
            mViewRef = inflate.inflate(getLayoutRes(), FrameLayout(context), false)
        }
        mViewRef?.let {
            bindViewWithData(it)
            return it
        }
        // Reached only if inflation left mViewRef null.
        throw RuntimeException("创建视图失败,检查布局文件")
    }

    protected open fun createIcon(): BitmapDescriptor? {
        val bindView = createAndBindView()
        val bitmapDescriptor =
            CFMapUtil.instance.convertViewToBitmapDescriptor(bindView)
        return bitmapDescriptor
    }


    protected fun marginBottomOnFrameLayout(view: View, bottom: Int) {
    }

    protected open fun getMarkLocation(): LatLng {
        return location.latLng
    }

    //需不需要更新视图,如果不需要更新图标需新bitmap然后替换
    protected open fun needUpdateView(savedStateInstance: Bundle?): Boolean {
        return true
    }

    protected open fun onSaveState(savedStateInstance: Bundle) {
        savedStateInstance.putString("tag", getMarkerTag())
    }

    open fun refreshImageToMarker() {
        setMakerIcon()
    }

    protected open fun setMakerIcon() {
        // Before the view has been inflated, which happens while building options, this returns
        // without changing anything.
        val view = mViewRef ?: return
        markerInstance?.let { marker ->
            // The shown icon is recycled only once its replacement is set.
            val descriptor = marker.options.icon
            marker.setIcon(CFMapUtil.instance.convertViewToBitmapDescriptor(view))
            descriptor?.recycle()
        }
    }

    /**
     * zIndex is read only here, so a setIndex after install takes effect only once the marker is
     * rebuilt.
     */
    override fun onCreateMarkOption(): MarkerOptions {
        savedStateInstance.putString("tag", getMarkerTag())
        onSaveState(savedStateInstance)
        val markerOptions = MarkerOptions()
        markerOptions.position(getMarkLocation())
        markerOptions.icon(createIcon())
        // The anchor (0.5, 1) puts the bottom centre of the icon on the position, like a pin.
        markerOptions.anchor(0.5f, 1f)
        markerOptions.zIndex(zIndex.toFloat())
        return markerOptions
    }

    override fun onMarkerCreated(markerInstance: Marker?) {
        // The same Bundle instance is attached, so later writes from onSaveState show up on the
        // marker's object.
        markerInstance?.`object` = savedStateInstance
        onSaveState(savedStateInstance)
        super.onMarkerCreated(markerInstance)
    }

    override fun onDestroy() {
        if (markerInstance != null) {
            markerInstance?.remove()
            // The marker is removed before its bitmaps are recycled, so the map no longer draws
            // them.
            markerInstance?.options?.icon?.recycle()
            markerInstance?.icons?.forEach {
                it.recycle()
            }
            markerInstance = null
        }
    }

    override fun onMarkerUpdate() {
        markerInstance?.let {
            it.`object` = savedStateInstance
            it.position = getMarkLocation()
            // The Bundle assigned just above is passed in. By default the check returns true, so
            // every update rebuilds the icon.
            if (needUpdateView(it.`object` as Bundle)) {
                val icon = it.options.icon
                val createIcon = createIcon()
                it.setIcon(createIcon)
                icon?.recycle()
            }
            onSaveState(savedStateInstance)
        }
    }

    fun getLocation(): CFMapLocation = location

    fun setLocation(location: CFMapLocation) {
        this.location = location
    }
}
