package options

/**
 * Whether a bitmap is mirrored horizontally and vertically.
 */
data class FlipOption(val horizontal: Boolean = false, val vertical: Boolean = false)
