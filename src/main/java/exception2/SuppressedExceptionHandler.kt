/*
 * Attaches a suppressed throwable with the platform method when the SDK level is 19 or higher or
 * unknown; otherwise it defers to the parent class. The SDK level is read once by reflection.
 */
package exception2

import exception.ThrowableSuppressor

open class SuppressedExceptionHandler : ThrowableSuppressor() {
    private val isAtLeastSdk19: Boolean
        get() {
            val sdkInt = SdkVersion.sdkInt
            return sdkInt == null || sdkInt >= 19
        }

    override fun addSuppressed(primary: Throwable, suppressed: Throwable) {
        if (isAtLeastSdk19) {
            primary.addSuppressed(suppressed)
        } else {
            super.addSuppressed(primary, suppressed)
        }
    }

    private object SdkVersion {
        /**
         * This is null when the class is absent, the field isn't an Int, or the value isn't
         * positive. Null counts as new enough.
         */
        val sdkInt: Int? =
            runCatching { Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) }
                .getOrNull()
                .let { if (it is Int) it else null }
                .let { if (it != null && it > 0) it else null }
    }
}
