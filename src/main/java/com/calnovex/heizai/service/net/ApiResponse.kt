package com.calnovex.heizai.service.net

/** The backend's reply envelope; code 0 is success. */
open class ApiResponse<T> {
    var code: Int = -1
    var msg: String? = null
    var data: T? = null

    fun isSuccess(): Boolean = code == 0
}
