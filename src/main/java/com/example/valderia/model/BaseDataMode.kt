/*
 * Bucket and credential fields shared, through its constructor, by the request models that extend
 * it.
 */
package com.example.valderia.model

import androidx.annotation.Keep

@Keep
open class BaseDataMode (

    /**
     * 存储桶的名字
     */
    var bucketName: String,


    /**
     * 存储桶的所在地
     */
    var bucketRegion: String,


    var secretId: String,

    var secretKey: String,

    var token: String,

    var expiredTime: Int,

    var startTime: Int?



)
