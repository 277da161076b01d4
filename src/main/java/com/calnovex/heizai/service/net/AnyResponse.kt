/*
 * A concrete ApiResponse with an untyped payload, which @Keep preserves during code shrinking.
 */
package com.calnovex.heizai.service.net

import androidx.annotation.Keep

@Keep
class AnyResponse : ApiResponse<Any>()
