/*
 * Caches up to 50 AMap bitmap descriptors by string key and recycles the descriptors the cache
 * evicts.
 */
package com.calnovex.heizai.utils

import androidx.collection.LruCache
import com.amap.api.maps.model.BitmapDescriptor

/**
 *
 * 图片资源Lru缓存
 */
class HzResourceLruCache : LruCache<String, BitmapDescriptor>(50) {
    override fun entryRemoved(
        evicted: Boolean,
        key: String,
        oldValue: BitmapDescriptor,
        newValue: BitmapDescriptor?
    ) {
        super.entryRemoved(evicted, key, oldValue, newValue)
        // An explicit remove() or a replaced key does not recycle the old descriptor.
        if (evicted) {
            oldValue.recycle()
        }
    }
}
