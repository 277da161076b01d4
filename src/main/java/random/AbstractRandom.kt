/*
 * Sends both RandomSource calls to the Random from random(); nextIntBounded throws if until is not
 * positive.
 */
package random

import java.util.Random

abstract class AbstractRandom : RandomSource() {

    override fun nextInt(): Int = random().nextInt()

    override fun nextIntBounded(until: Int): Int = random().nextInt(until)

    /** The actual source of randomness. */
    abstract fun random(): Random
}
