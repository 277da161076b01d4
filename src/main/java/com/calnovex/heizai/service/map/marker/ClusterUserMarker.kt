/*
 * Renders one map marker that stands for a cluster of users, placed at the first user's location
 * and showing up to five avatars. getLayoutRes picks a layout with two to five avatar slots from
 * the list size, and bindViewWithData fills the same number of slots. It does this through a chain
 * of bindViewN methods, each binding the slots of the one before it and then its own. Every avatar
 * load asks the marker to re-render its image, so the marker refreshes as each picture arrives.
 */
package com.calnovex.heizai.service.map.marker

import android.content.Context
import android.view.View
import com.calnovex.heizai.R
import com.calnovex.heizai.service.map.model.UserLocationMapOption
import top.brimetor.cf_mapview.marker.CFViewMarker

/**
 * The list must hold at least one entry, since first() is read here for the position and again for
 * the tag.
 */
class ClusterUserMarker(
    context: Context,
    val userDataList: List<MultiUserMarker>
) : CFViewMarker(
    context, userDataList.first().userData.location.toMapLocation()
) {

    companion object {
        /**
         * Indexed by list size minus two: a size of 3 gives index 1, which is layout_3.
         */
        private val res = listOf(
            R.layout.custom_map_cluster_multi_user_marker_layout_2,
            R.layout.custom_map_cluster_multi_user_marker_layout_3,
            R.layout.custom_map_cluster_multi_user_marker_layout_4,
            R.layout.custom_map_cluster_multi_user_marker_layout_5,
        )
    }

    private fun bindAvatarWithData(view: ClusterUserView, option: UserLocationMapOption) {
        // The callback runs once the avatar image has loaded, and refreshing then redraws the
        // marker bitmap with the new picture.
        view.updateData(option) {
            refreshImageToMarker()
        }
    }


    private fun bindView2(view: View) {
        // A one-entry cluster still gets the two-slot layout but binds no avatars.
        if (userDataList.size < 2) return
        val avatar1 = view.findViewById<ClusterUserView>(R.id.avatar1)
        val avatar2 = view.findViewById<ClusterUserView>(R.id.avatar2)
        val option1 = userDataList[0].userData
        val option2 = userDataList[1].userData
        bindAvatarWithData(avatar1, option1)
        bindAvatarWithData(avatar2, option2)
    }

    private fun bindView3(view: View) {
        bindView2(view)
        val avatar3 = view.findViewById<ClusterUserView>(R.id.avatar3)
        val option3 = userDataList[2].userData
        bindAvatarWithData(avatar3, option3)
    }

    private fun bindView4(view: View) {
        bindView3(view)
        val avatar4 = view.findViewById<ClusterUserView>(R.id.avatar4)
        val option4 = userDataList[3].userData
        bindAvatarWithData(avatar4, option4)
    }

    private fun bindView5(view: View) {
        bindView4(view)
        val avatar5 = view.findViewById<ClusterUserView>(R.id.avatar5)
        val option5 = userDataList[4].userData
        bindAvatarWithData(avatar5, option5)
    }

    override fun bindViewWithData(view: View) {
        val num = userDataList.size
        if (num in 0..2) {
            bindView2(view)
        } else if (num == 3) {
            bindView3(view)
        } else if (num == 4) {
            bindView4(view)
        } else {
            bindView5(view)
        }
    }

    override fun getLayoutRes(): Int {
        return if (userDataList.size <= 1) {
            R.layout.custom_map_cluster_multi_user_marker_layout_2
        } else if (userDataList.size >= 5) {
            R.layout.custom_map_cluster_multi_user_marker_layout_5
        } else {
            res[userDataList.size - 2]
        }
    }

    override fun getMarkerTag(): String {
        return "cluster-${userDataList.first().userData.id}"
    }

}
