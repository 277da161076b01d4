/*
 * Holds a single file path plus the bucket and credential fields. Only filePath is its own
 * property; the rest live in BaseDataMode.
 */
package com.example.valderia.model

import androidx.annotation.Keep

@Keep
class ImageCheckData (
    /**
     * 文件地址
     */
    var filePath: String,


    /**
     * 存储桶的名字
     */
    bucketName: String,


    /**
     * 存储桶的所在地
     */
    bucketRegion: String,


    secretId: String,

    secretKey: String,

    token: String,

    expiredTime: Int,

    startTime: Int?
) : BaseDataMode(bucketName, bucketRegion, secretId, secretKey, token, expiredTime, startTime)
