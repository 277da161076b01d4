/*
 * Infix range builders and clamping helpers over this package's IntProgression and IntRange;
 * progressions are built through IntProgression.fromClosedRange, and minOf and maxOf delegate to
 * java.lang.Math.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ranges

public infix fun Int.downTo(to: Int): IntProgression {
    return IntProgression.fromClosedRange(this, to, -1)
}
public infix fun IntProgression.step(step: Int): IntProgression {
    // The argument must be positive, and the direction of the receiver is kept: (10 downTo 1) step
    // 3 asks for step -3.
    checkStepIsPositive(step > 0, step)
    return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}
public infix fun Int.until(to: Int): IntRange {
    // Computing to - 1 at MIN_VALUE would wrap to MAX_VALUE and give a huge range, so EMPTY is
    // returned instead; 0 until 0 gives 0..-1, which is empty.
    if (to <= Int.Companion.MIN_VALUE) return IntRange.EMPTY
    return IntRange(this, to - 1)
}
public inline fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // Reversed bounds throw; otherwise the value is clamped, so 15.coerceIn(0, 10) is 10 and
    // -3.coerceIn(0, 10) is 0.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}
public inline fun Double.coerceIn(minimumValue: Double, maximumValue: Double): Double {
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    // A NaN receiver fails both comparisons and comes back unchanged.
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}
public inline fun Long.coerceIn(minimumValue: Long, maximumValue: Long): Long {
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}
public inline fun minOf(a: Int, b: Int): Int {
    return Math.min(a, b)
}
public inline fun minOf(a: Double, b: Double): Double {
    // Math.min returns NaN if either argument is NaN and treats -0.0 as smaller than 0.0.
    return Math.min(a, b)
}
public inline fun minOf(a: Long, b: Long): Long {
    return Math.min(a, b)
}
public inline fun maxOf(a: Int, b: Int): Int {
    return Math.max(a, b)
}
public inline fun maxOf(a: Double, b: Double): Double {
    return Math.max(a, b)
}
public inline fun maxOf(a: Long, b: Long): Long {
    return Math.max(a, b)
}
