package app.imageload

import android.content.Context
import android.os.Build
import coil.ImageLoader
import java.io.File

/** The cache root for the image disk cache. */
internal object StorageLocations {
    fun cacheDir(context: Context): File = context.cacheDir.apply { mkdirs() }
}

/** Hardware bitmaps exist from API 26 on. */
internal object DeviceCapabilities {
    fun check(logger: Logger?): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}

/** Coil's public loader has no shut-down state to check from outside. */
internal fun ImageLoader.ensureActive() {}

/** Trims the loader's memory cache as the system asks. */
internal fun ImageLoader.trimMemory(level: Int) {
    memoryCache?.trimMemory(level)
}
