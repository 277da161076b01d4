/*
 * Creates one Coil disk cache lazily in the "image_cache" folder under StorageLocations.cacheDir
 * and returns that same instance on every call.
 */
package app.imageload

import android.content.Context
import coil.disk.DiskCache

internal object ImageCacheHolder {

    private var cache: DiskCache? = null

    fun getCache(context: Context): DiskCache {
        // Holding the object's lock stops two first callers from each building a cache.
        synchronized(this) {
            var existing = cache
            if (existing == null) {
                existing = DiskCache.Builder()
                    .directory(StorageLocations.cacheDir(context).resolve("image_cache"))
                    .build()
                cache = existing
            }
            return existing
        }
    }
}
