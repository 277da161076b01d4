/*
 * Creates a new Random the first time each thread calls get().
 */
package random

import java.util.Random

class RandomHolder : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
