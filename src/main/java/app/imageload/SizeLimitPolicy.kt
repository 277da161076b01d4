package app.imageload

import coil.size.Dimension
import coil.size.Size

internal class SizeLimitPolicy(
    logger: Logger
) : LoadPolicy {

    override fun isEnabled(): Boolean {
        return DeviceCapabilities.check(null)
    }

    override fun isSizeAllowed(size: Size): Boolean {
        // A pixel dimension of 100 or less on either side is not allowed
        val width = size.width
        // Non-pixel dimensions never block. For example, 101x101 px passes and 100x500 px fails.
        if (width is Dimension.Pixels && width.px <= 100) return false
        val height = size.height
        if (height is Dimension.Pixels && height.px <= 100) return false
        return true
    }
}
