/*
 * Each thread gets its own Random through a ThreadLocal, so threads never share one generator.
 */
package random

import java.util.Random

class PerThreadRandom : AbstractRandom() {
    private val holder = RandomHolder()

    override fun random(): Random = holder.get()
}
