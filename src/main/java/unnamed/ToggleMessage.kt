/*
 * Message holding one nullable enable flag, converted to and from a one-element list.
 */
package unnamed

data class ToggleMessage(val enable: Boolean? = null) {
  fun toList(): List<Any?> {
    return listOf(enable)
  }

  companion object {
    fun fromList(list: List<Any?>): ToggleMessage {
      return ToggleMessage(
        enable = list[0] as Boolean?
      )
    }
  }
}
