/*
 * Carries a list of file paths together with the bucket and credential fields, which it passes
 * unchanged to BaseDataMode's constructor.
 */
package com.example.valderia.model

import androidx.annotation.Keep

@Keep
class BatchImageData (

    /**
     * 文件地址列表
     */
    var filePath: ArrayList<String>,


    bucketName: String,
    bucketRegion: String,
    secretId: String,
    secretKey: String,
    token: String,
    expiredTime: Int,
    startTime: Int?
): BaseDataMode(bucketName, bucketRegion, secretId, secretKey, token, expiredTime, startTime)
