package transition

import coil.drawable.CrossfadeDrawable
import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult
import coil.decode.DataSource

/** Cross-fade between the old drawable and the new drawable. */
class CrossfadeTransition(
    private val target: Target,
    private val result: ImageResult,
    private val durationMillis: Int,
    private val preferExactIntrinsicSize: Boolean
) : Transition {

    init {
        // durationMillis must be positive; zero or less throws IllegalArgumentException.
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun transition() {
        // Starts from whatever the target shows now and ends at result's drawable; fadeStart is
        // false only for a SuccessResult whose isPlaceholderCached is true.
        val drawable = CrossfadeDrawable(
            start = target.drawable,
            end = result.drawable,
            scale = result.request.scale,
            durationMillis = durationMillis,
            fadeStart = result !is SuccessResult || !result.isPlaceholderCached,
            preferExactIntrinsicSize = preferExactIntrinsicSize
        )

        // A result that is neither SuccessResult nor ErrorResult leaves the target unchanged.
        if (result is SuccessResult) {
            target.onSuccess(drawable)
        } else if (result is ErrorResult) {
            target.onError(drawable)
        }
    }

    /** A [CrossfadeTransition] factory. */
    class CrossfadeFactory(
        private val durationMillis: Int = 100,
        private val preferExactIntrinsicSize: Boolean = false
    ) : Transition.Factory {

        init {
            // Checked here too, so a bad duration fails when the factory is built rather than on
            // the first image.
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: Target, result: ImageResult): Transition {
            // Only a SuccessResult whose dataSource is not DataSource.MEMORY_CACHE gets a CrossfadeTransition; every
            // other result goes to DEFAULT_FACTORY.
            return if (result !is SuccessResult) {
                // Non-success results are applied immediately.
                Transition.Factory.DEFAULT_FACTORY.create(target, result)
            } else {
                if (result.dataSource == DataSource.MEMORY_CACHE) {
                    // Don't transition - the image is already in the memory cache.
                    Transition.Factory.DEFAULT_FACTORY.create(target, result)
                } else {
                    CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
                }
            }
        }

        /**
         * Compared by settings, so two factories built with the same values are equal.
         */
        override fun equals(other: Any?): Boolean {
            return this === other || other is CrossfadeFactory &&
                durationMillis == other.durationMillis &&
                preferExactIntrinsicSize == other.preferExactIntrinsicSize
        }

        override fun hashCode(): Int {
            // Example: 100 ms and false give 31 * 100 + 1237 = 4337.
            return 31 * durationMillis + preferExactIntrinsicSize.hashCode()
        }
    }
}
