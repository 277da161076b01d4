/*
 * Load policy whose enabled check and size check both return the constructor flag, whatever the
 * size.
 */
package app.imageload

import coil.size.Size

internal class HardwareAllowedPolicy(
    private val allowHardware: Boolean
) : LoadPolicy {

    override fun isEnabled(): Boolean = allowHardware

    override fun isSizeAllowed(size: Size): Boolean {
        return allowHardware
    }
}
