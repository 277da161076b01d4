/*
 * A frame view for one avatar slot in a cluster marker: it inflates its own layout once and, on
 * updateData, stores the user and loads the avatar into its image view, reporting back through the
 * given callback.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.calnovex.heizai.R
import com.calnovex.heizai.service.map.model.UserLocationMapOption
import com.calnovex.heizai.utils.CoilImageLoader

class ClusterUserView : FrameLayout {

    private val ivAvatar: ImageView
    private var userData: UserLocationMapOption? = null

    /**
     * Only the attribute-set constructor exists, so instances come from layout inflation.
     */
    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.custom_map_cluster_single_user_layout, this, true)
        ivAvatar = findViewById(R.id.ivAvatar)
    }

    private fun updateUi(updateSuccess: () -> Unit) {
        // A missing avatar is passed to the loader as an empty string.
        val avatar = userData?.avatar ?: ""
        CoilImageLoader.load(
            avatar,
            ivAvatar
        ) {
            updateSuccess()
        }
    }

    fun updateData(userData: UserLocationMapOption, updateSuccess: () -> Unit) {
        this.userData = userData
        updateUi(updateSuccess)
    }

}
