/*
 * Two notification kinds, each tagged with a fixed integer code.
 */
package location

enum class NotifyWhat(
    val code: Int
) {
    STAY(1934),
    MOVE(1935)
}
