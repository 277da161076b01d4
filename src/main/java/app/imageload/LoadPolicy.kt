/*
 * Decides whether loading is enabled and whether a requested size is allowed.
 */
package app.imageload

import coil.size.Size

interface LoadPolicy {
    fun isEnabled(): Boolean
    fun isSizeAllowed(size: Size): Boolean
}
