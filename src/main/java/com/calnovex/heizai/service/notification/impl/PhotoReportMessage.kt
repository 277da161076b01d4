package com.calnovex.heizai.service.notification.impl

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 照片上传消息实体类
 * 
 * 用于封装照片信息。
 */
@Keep
data class PhotoReportMessage(
    /**
     * 照片地址
     */
    @SerializedName("address") val address: String,
    
    /**
     * 照片上传状态
     */
    @SerializedName("status") val status: String
)
