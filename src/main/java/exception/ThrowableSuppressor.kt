/*
 * Adds a suppressed exception to a Throwable through a Method looked up by reflection, and hands
 * out per-thread random sources; both are open so subclasses can replace them. The reflective
 * lookup runs once, the first time the nested object is used.
 */
package exception

import random.PerThreadRandom
import random.RandomSource
import java.lang.reflect.Method

open class ThrowableSuppressor {
    /** @see Throwable.addSuppressed(Throwable)  */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
         // When no matching method was found, nothing is invoked and the call quietly does
         // nothing.
         SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open  fun createRandom(): RandomSource {
        return PerThreadRandom()
    }

    // Methods of Throwable looked up by reflection.
    private object SuppressedMethods {
        @JvmField
        val addSuppressedMethod: Method?

        @JvmField
        val getSuppressedMethod: Method?

        init {
            // getMethods returns public methods only, including inherited ones.
            val methods = Throwable::class.java.getMethods()
            addSuppressedMethod = methods
                .firstOrNull { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }

            getSuppressedMethod = methods
                .firstOrNull { it.name=="getSuppressed" }
        }
    }
}
