/*
 * Gives each calling thread its own generator through ThreadLocalRandom.current().
 */
package app.random

import random.AbstractRandom
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : AbstractRandom() {
    override fun random(): java.util.Random {
        return ThreadLocalRandom.current()
    }
}
