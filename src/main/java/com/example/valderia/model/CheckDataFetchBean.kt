/*
 * Pairs a jonId with the bucket and credential fields. Those fields are forwarded as-is to
 * BaseDataMode and stored there rather than here.
 */
package com.example.valderia.model

import androidx.annotation.Keep

@Keep
class CheckDataFetchBean (

    /**
     * 回调都的对象
     */
    var jonId: String,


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
