package transition

import androidx.annotation.MainThread
import coil.request.ImageResult

/**
 * A [Transition] applies a [ImageResult] to a [Target].
 */
interface Transition {

    /** Applies the result to the [Target]. */
    @MainThread
    fun transition()

    /**  A factory class for creating [Transition]s. */
    interface Factory {

        companion object {
            /**
             * Other factories fall back to this immediate factory for results they do not animate.
             */
            val DEFAULT_FACTORY: Factory = ImmediateTransition.ImmediateFactory()
        }

        /**
         * Create a new [Transition] that applies [result] to [target].
         *
         * @see ImmediateTransition.ImmediateFactory
         * @see CrossfadeTransition.CrossfadeFactory
         */
        fun create(target: Target, result: ImageResult): Transition
    }
}
