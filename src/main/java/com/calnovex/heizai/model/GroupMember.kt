/*
 * Gson model of a group member that maps snake_case JSON fields such as im_name onto properties;
 * @Keep keeps it through code shrinking.
 */
package com.calnovex.heizai.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GroupMember(
    @SerializedName("im_name")
    val imName: String,
    @SerializedName("remark_name")
    val remarkName: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("id")
    val id: String
)
