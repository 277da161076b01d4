package app.imageload

import H.ImageSize

/**
 * Gate checked before loading: an overall switch plus a per-size check.
 */
interface LoadPolicy {
    fun isEnabled(): Boolean
    fun isSizeAllowed(size: ImageSize): Boolean
}
