/*
 * Closed Int range built as a step-1 IntProgression, with start and endInclusive mapped to first
 * and last. All empty ranges are equal and hash to -1, so IntRange(5, 2) equals EMPTY (1..0); a
 * non-empty range hashes as 31 * first + last, so 2..5 gives 67.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ranges

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {
    public override val endInclusive: Int get() = last

    /** 在区间中包含给定值 */
    public override operator fun contains(value: Int): Boolean = first <= value && value <= last

    override val start: Int
        get() = first

    /** 判断区间是否为空 */
    public override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1
        else 31 * first + last

    override fun toString(): String = "$first..$last"

    companion object {
        /** 一个空区间，即从1到0 */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
