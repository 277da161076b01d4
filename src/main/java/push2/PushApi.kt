package push2

import R6.a_2
import R6.k_2
import R6.o_2
import network.BaseResponse

/**
 * 推送服务API接口
 *
 * 终端上报设备信息接口
 */
interface PushApi {

    /**
     * Both endpoints carry the same useAes:false and businessType:push values.
     */
    @o_2("/devices/report")
    @k_2("useAes:false", "businessType:push")

    suspend fun reportDevice(@a_2 params: Map<String, Any?>): BaseResponse<Any>

    @o_2("/mocks/create_push")
    @k_2("useAes:false", "businessType:push")

    suspend fun createMockPush(@a_2 params: Map<String, Any?>): BaseResponse<Any>
}
