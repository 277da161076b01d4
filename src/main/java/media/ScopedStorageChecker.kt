package media

import android.os.Build

/**
 * Scoped storage applies from Android 10 (Q) on.
 */
object ScopedStorageChecker {
    fun isScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
