/*
 * Message holding one nullable enabled flag, converted to and from a one-element list.
 */
package unnamed

data class IsEnabledMessage(val enabled: Boolean? = null) {
  fun toList(): List<Any?> {
    return listOf(enabled)
  }

  companion object {
    /**
     * Reads only index 0, so an empty list throws and extra elements are ignored.
     */
    fun fromList(list: List<Any?>): IsEnabledMessage {
      return IsEnabledMessage(
        enabled = list[0] as Boolean?
      )
    }
  }
}
