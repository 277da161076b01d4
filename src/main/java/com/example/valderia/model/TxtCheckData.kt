/*
 * Holds text content to check plus the bucket and credential fields, which are plain constructor
 * parameters forwarded to BaseDataMode.
 */
package com.example.valderia.model

import androidx.annotation.Keep

@Keep
class TxtCheckData (
    /**
     * 检查的文件内容
     */
    var content: String,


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
