/*
 * Gson model for a command action: an integer msg_type and its data kept as a raw string.
 */
package com.calnovex.heizai.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IMCmdActionModel(
    @SerializedName("msg_type")
    val msgType: Int,
    @SerializedName("data")
    val data: String,
)
