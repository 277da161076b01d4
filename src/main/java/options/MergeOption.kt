package options

/**
 * A width x height canvas with the images to draw into it, and how to compress the result.
 */
data class MergeOption(
    val width: Int,
    val height: Int,
    val images: List<MergeImage>,
    val compressOption: CompressOption,
)

/** Encoded image bytes and the rectangle they are drawn into. */
class MergeImage(val bytes: ByteArray, val area: MergeArea)

data class MergeArea(val x: Int, val y: Int, val width: Int, val height: Int)

/** format 1 is JPEG, any other PNG; quality 0-100. */
data class CompressOption(val format: Int, val quality: Int)
