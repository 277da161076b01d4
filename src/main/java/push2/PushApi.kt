/*
 * Retrofit service with two suspending POSTs. Each sends a map as the request body with headers
 * useAes false and businessType push, and returns the shared response wrapper.
 */
package push2

import com.calnovex.heizai.service.net.ApiResponse as BaseResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 推送服务API接口
 *
 * 终端上报设备信息接口
 */
@JvmSuppressWildcards
interface PushApi {

    @POST("/devices/report")
    @Headers("useAes:false", "businessType:push")

    suspend fun reportDevice(@Body params: Map<String, Any?>): BaseResponse<Any>

    @POST("/mocks/create_push")
    @Headers("useAes:false", "businessType:push")

    suspend fun createMockPush(@Body params: Map<String, Any?>): BaseResponse<Any>
}
