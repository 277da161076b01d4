/*
 * Maps an integer code back to its NotifyWhat name, with a fallback label for unknown codes.
 */
package location

object NotifyWhatNames {

    fun nameOf(what: Int): String {
        return when (what) {
            NotifyWhat.STAY.code -> "STAY"
            NotifyWhat.MOVE.code -> "MOVE"
            else -> "错误"
        }
    }
}
