package random

import java.io.Serializable

/**
 * [RandomSource] defines an interface contract for random number generators.
 */
abstract class RandomSource {
    /**
     * Returns a random [Int] number.
     */
    abstract fun nextInt(): Int

    /**
     * Returns a random [Int] number from 0 (inclusive) to [until] (exclusive).
     */
    abstract fun nextIntBounded(until: Int): Int

    companion object Default : RandomSource(), Serializable {

        /**
         * Resolved once when the companion is first initialized; every later call on Default
         * forwards to this same generator.
         */
        private val delegate: RandomSource = app.compat.SdkVersionFactory().createRandom()

        override fun nextInt(): Int = delegate.nextInt()
        override fun nextIntBounded(until: Int): Int = delegate.nextIntBounded(until)
    }
}
