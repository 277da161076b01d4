/*
 * Renders one user's location marker on the map from a UserLocationMapOption: bindViewWithData
 * finds the child views of the marker layout, and then updateUi sizes, fills and styles them.
 * Every size in updateUi is multiplied by scaleSize, which animateAction moves between 1 and 1.1
 * when isSelect flips, calling onMarkerUpdate on each animation frame. onMarkerUpdate also pushes
 * userData's location, alpha and zIndex to the map marker, and onMarkerCreated sets the first
 * anchor, alpha and zIndex. The views must be bound before updateUi runs, because the view fields
 * are lateinit.
 */
package com.calnovex.heizai.service.map.marker

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.amap.api.maps.model.Marker
import com.calnovex.heizai.R
import com.calnovex.heizai.service.map.model.UserLocationMapOption
import com.calnovex.heizai.utils.CoilImageLoader
import com.calnovex.heizai.utils.DensityUtil as DensityUtils
import coil.size.Size
import top.brimetor.cf_mapview.marker.CFViewMarker
import coil.transform.RoundedCornersTransformation

class LocationUserView(context: Context, var userData: UserLocationMapOption) :
    CFViewMarker(context, userData.location.toMapLocation()) {
    private val layoutRes = R.layout.layout_location_user_marker
    /**
     * Taken from userData.id once at construction; assigning a new userData later does not change
     * the tag.
     */
    private val markerTag = userData.id

    /**
     * Multiplier applied to every dp size and corner radius in updateUi; it is 1 when unselected
     * and rises to 1.1 when selected.
     */
    private var scaleSize = 1F

    private fun animateAction() {
        // Runs only when isSelect differs from the state last animated. isLastTimeSelect is
        // updated before the animator starts, so the onMarkerUpdate call made on each frame
        // re-enters here and returns at this check.
        if (isLastTimeSelect == userData.isSelect) return
        val valueStart = if (isLastTimeSelect) 1.1F else 1F
        val valueEnd = if (isLastTimeSelect) 1F else 1.1F
        isLastTimeSelect = userData.isSelect
        val valueSet = ValueAnimator.ofFloat(valueStart, valueEnd)
        valueSet.addUpdateListener {
            val value = it.animatedValue as Float
            scaleSize = value
            onMarkerUpdate()
        }
        valueSet.repeatCount = 0
        // A single 50 ms pass: selecting animates scaleSize from 1 to 1.1, and deselecting
        // animates it from 1.1 back to 1.
        valueSet.duration = 50
        valueSet.start()
    }

    init {
        zIndex = userData.zIndex ?: 200
    }

    private lateinit var llStateInfo: LinearLayout
    private lateinit var ivCover: ImageView
    private lateinit var ivAvatar: ImageView
    private lateinit var ivAvatarBg: FrameLayout
    private lateinit var ivUserState: ImageView
    private lateinit var tvContent: TextView
    private lateinit var ivState: ImageView
    private lateinit var avatarCover: View
    private var isLastTimeSelect = false
    private fun updateUi() {
        ivAvatarBg.layoutParams = ivAvatarBg.layoutParams.apply {
            this.width = DensityUtils.dp2px(62F * scaleSize)
            this.height = DensityUtils.dp2px(70F * scaleSize)
        }.apply {
            ivAvatarBg.setPadding(0, 0, 0, DensityUtils.dp2px(8F * scaleSize))
            ivAvatarBg.setBackgroundResource(
                if (userData.isSelect) {
                    R.drawable.ic_location_user_bg_select
                } else {
                    R.drawable.ic_location_user_bg_default
                }
            )
            // Only an explicit false hides the stay info, and null shows it. INVISIBLE rather than
            // GONE keeps the space it takes in the layout.
            llStateInfo.visibility =
                if (userData.showStayInfo == false) View.INVISIBLE else View.VISIBLE
        }
        ivAvatar.layoutParams = ivAvatar.layoutParams.apply {
            this.width = DensityUtils.dp2px(56F * scaleSize)
            this.height = DensityUtils.dp2px(56F * scaleSize)
        }
        ivCover.layoutParams = ivCover.layoutParams.apply {
            this.width = DensityUtils.dp2px(56F * scaleSize)
            this.height = DensityUtils.dp2px(56F * scaleSize)
        }
        ivUserState.layoutParams = ivUserState.layoutParams.apply {
            this.width = DensityUtils.dp2px(28F * scaleSize)
            this.height = DensityUtils.dp2px(28F * scaleSize)
        }
        avatarCover.layoutParams = avatarCover.layoutParams.apply {
            this.width = DensityUtils.dp2px(56F * scaleSize)
            this.height = DensityUtils.dp2px(56F * scaleSize)
        }
        // The request size equals the scaled avatar size just set, and the corner radius scales
        // with it. refreshImageToMarker runs only after the asynchronous load succeeds.
        CoilImageLoader.loadWithOptions(
            userData.avatar,
            ivAvatar,
            null,
            configBlock = {
                transformations(RoundedCornersTransformation(DensityUtils.dp2px(27F) * scaleSize))
            },
            onSuccess = {
                refreshImageToMarker()
            },
            size = Size(ivAvatar.layoutParams.width, ivAvatar.layoutParams.height)
        )
        // 停留状态
        val stateIcon =
            if (userData.openState && userData.moveState == 0) R.drawable.ic_location_map_user_state_stop else 0
        // There are three cases. Open with moveState 0 shows the bundled stop icon. Open with any
        // other moveState loads moveIcon from its URL. Closed hides the state icon and shows the
        // cover and user state views below instead.
        if (userData.openState) {
            ivState.visibility = View.VISIBLE
            if (stateIcon != 0) {
                ivState.setImageResource(stateIcon)
            } else {
                val stateUrl = userData.moveIcon ?: ""
                CoilImageLoader.loadWithOptions(
                    stateUrl,
                    ivState,
                    null,
                    onSuccess = { refreshImageToMarker() }
                )
            }
        } else {
            ivState.visibility = View.GONE
        }
        tvContent.text = userData.topContent
        if (userData.openState) {
            ivCover.visibility = View.GONE
            ivUserState.visibility = View.GONE
        } else {
            ivCover.visibility = View.VISIBLE
            ivUserState.visibility = View.VISIBLE
            updateXmlDrawableToView(R.drawable.bg_r27, ivCover, 27F)
        }
        updateXmlDrawableToView(R.drawable.bg_r26_5, avatarCover, 26.5F)

        // The vertical anchor fraction is recomputed from scaleSize: at scale 1 it is 106/110 ≈
        // 0.9636, and at 1.1 it is 116.2/120.2 ≈ 0.9667. Nothing is anchored while no marker
        // instance exists yet.
        val marker = getMarkerInstance() ?: return
        marker.setAnchor(
            0.5f,
            (4 + 102 * scaleSize) / (8 + 102 * scaleSize)
        )
    }

    /**
     * Loads the shape drawable and mutates it, so that changing its corner radius does not alter
     * other drawables sharing that resource's state. The radius is radiusIf dp converted to px,
     * times scaleSize; for example, 27 dp at scale 1.1 gives the px of 29.7 dp. It returns
     * unchanged only when the resource yields null.
     */
    private fun updateXmlDrawableToView(drawableId: Int, ivView: View, radiusIf: Float) {
        val drawable = ContextCompat.getDrawable(context, drawableId)
        val mDrawable = drawable?.mutate() as GradientDrawable? ?: return
        mDrawable.cornerRadius =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                radiusIf,
                context.resources.displayMetrics
            ) * scaleSize
        ivView.background = mDrawable
    }

    /**
     * Binds every lateinit view field from the inflated layout before calling updateUi, which
     * reads them all.
     */
    override fun bindViewWithData(view: View) {
        ivState = view.findViewById(R.id.iv_location_user_state)
        ivAvatar = view.findViewById(R.id.iv_location_user_avatar)
        ivAvatarBg = view.findViewById(R.id.iv_location_user_avatar_bg)
        ivCover = view.findViewById(R.id.iv_location_user_cover)
        ivUserState = view.findViewById(R.id.iv_location_user_user_state)
        tvContent = view.findViewById(R.id.tv_location_user_content)
        avatarCover = view.findViewById(R.id.iv_location_user_avatar_cover)
        llStateInfo = view.findViewById(R.id.ll_location_user_state)
        updateUi()
    }

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun getMarkerTag(): String {
        return markerTag
    }

    override fun onMarkerUpdate() {
        super.onMarkerUpdate()
        animateAction()
        val marker = getMarkerInstance() ?: return
        location = userData.location.toMapLocation()
        // The alpha is written only when it differs from userData.alpha, while zIndex is written
        // on every update, with 200 when none is given.
        if (marker.alpha.toDouble() != userData.alpha) {
            marker.alpha = userData.alpha.toFloat()
        }
        marker.zIndex = (userData.zIndex ?: 200).toFloat()
    }

    override fun onMarkerCreated(marker: Marker?) {
        super.onMarkerCreated(marker)
        // 0.96363 equals the anchor fraction updateUi computes at scale 1 (106/110).
        marker?.setAnchor(0.5f, 0.96363f)
        marker?.isClickable = true
        marker?.alpha = userData.alpha.toFloat()
        marker?.zIndex = (userData.zIndex ?: 200).toFloat()
    }

}
