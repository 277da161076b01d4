/*
 * Supplies the RandomSource: on SDK UPSIDE_DOWN_CAKE or newer it returns a
 * ThreadLocalRandomProvider, otherwise the superclass's source. The SDK level is read by
 * reflection once, when BuildVersion is first used.
 */
package app.compat

import android.os.Build
import app.random.ThreadLocalRandomProvider
import exception2.SuppressedExceptionHandler
import random.RandomSource

internal open class SdkVersionFactory : SuppressedExceptionHandler() {

    private fun isAtLeastSdk(sdkNum: Int): Boolean {
        // An unknown SDK level counts as new enough, so the result is true.
        val sdkInt = BuildVersion.SDK_INT ?: return true
        return sdkInt >= sdkNum
    }

    override fun createRandom(): RandomSource {
        if (isAtLeastSdk(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {return ThreadLocalRandomProvider()}
        return super.createRandom()
    }

    // SDK_INT read by reflection; null when unavailable or not positive
    private object BuildVersion {
        @JvmField
        val SDK_INT: Int? = kotlin.run l@{
            val result = try {
                val clazz = Class.forName("android.os.Build\$VERSION")
                val field = clazz.getField("SDK_INT")
                val value = field.get(null)
                value as? Int
            } catch (e: Throwable) {
                null
            }
            // A zero or negative reading is treated like a failed read.
            if (result == null || result <= 0) return@l null
            result
        }
    }
}
