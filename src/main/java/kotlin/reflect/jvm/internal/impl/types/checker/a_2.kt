/*
 * Links a type to an earlier node, forming a singly linked chain walked through a().
 */
package kotlin.reflect.jvm.internal.impl.types.checker

import kotlin.reflect.jvm.internal.impl.types.KotlinType

private class a_2(val type: KotlinType, private val b: a_2?) {
    fun a(): a_2? = b
}
