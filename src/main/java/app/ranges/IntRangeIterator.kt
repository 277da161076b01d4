/*
 * Walks from first toward last by step and yields last itself as the final element; for (1, 7, 3)
 * it returns 1, 4, 7. Once next equals last that value is returned and nextAvailable is cleared,
 * after which nextInt throws NoSuchElementException.
 */
package app.ranges

class IntRangeIterator(first: Int, last: Int, step: Int) : IntIterator() {
    private val step:Int
    private var next:Int
    private val last:Int
    private var nextAvailable: Boolean

    init {
        this.step = step
        this.nextAvailable = if (step > 0) first<=last else first>=last
        this.last = last
        // For an empty span next starts at last, so the first nextInt lands in the throwing
        // branch.
        this.next = if (nextAvailable) first else last

    }

    override fun hasNext(): Boolean {
        return nextAvailable
    }

    override fun nextInt(): Int {
        val next = this.next
        if (next == last) {
            if (!nextAvailable) {
                throw NoSuchElementException()
            }
            nextAvailable = false
        } else {
            this.next =next +step
        }
        return next
    }

}
