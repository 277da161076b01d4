/*
 * Extension properties that cast any value with as? and give null on a mismatch; boolValue instead
 * gives true only for a Boolean true.
 */
package com.calnovex.heizai.model

val Any?.DoubleValue: Double?
    get() = this as? Double

val Any?.IntValue: Int?
    get() = this as? Int

val Any?.boolValue: Boolean
    get() = this as? Boolean == true

val Any?.MapValue: Map<*,*>?
    get() = this as? Map<*, *>

val Any?.StringValue: String?
    get() = this as? String
