/*
 * Each getter reads one id and falls back when that id's bit is clear: -1, 65535,
 * Integer.MAX_VALUE or the caller's default. merge copies the other object's set ids over these,
 * and size counts the set bits.
 */
package http2

/** Setting values stored by id, with a flag bit for each id that has been put. */
class Settings {
  private var flags: Int = 0
  private val values = IntArray(10)

  fun valueAt(id: Int): Int = values[id]

  fun getHeaderTableSize(): Int {
    // Id 1 is tracked by bit value 2, because put sets 1 shl id.
    return if ((flags and 2) != 0) values[1] else -1
  }

  fun getInitialWindowSize(): Int {
    return if ((flags and 0x80) != 0) values[7] else DEFAULT_INITIAL_WINDOW_SIZE
  }

  fun getMaxFrameSize(): Int {
    return if ((flags and 0x10) != 0) values[4] else Integer.MAX_VALUE
  }

  fun getMaxHeaderListSize(defaultValue: Int): Int {
    return if ((flags and 0x20) != 0) values[5] else defaultValue
  }

  fun isSet(id: Int): Boolean {
    return ((1 shl id) and flags) != 0
  }

  fun merge(other: Settings) {
    for (i in 0..9) {
      if (other.isSet(i)) {
        put(i, other.valueAt(i))
      }
    }
  }

  fun put(id: Int, value: Int): Settings {
    // Ids outside 0..9 are ignored, but the call still returns this for chaining.
    if (!(id < 0 || id >= values.size)) {
      flags = flags or (1 shl id)
      values[id] = value
    }
    return this
  }

  fun size(): Int {
    return Integer.bitCount(flags)
  }

  companion object {
    const val DEFAULT_INITIAL_WINDOW_SIZE = 65535
  }
}
