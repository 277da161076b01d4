/*
 * Reads header lines from a buffered source until an empty line, and every line read through this
 * instance draws on one shared length budget.
 */
package app.headers

import java.io.IOException
import okhttp3.Headers
import okio.BufferedSource

class HeaderReader(
    private val source: BufferedSource
) {

    private var headerLimit = HEADER_LIMIT

    // 逐行读取，直到遇到空行
    @Throws(IOException::class)
    fun readHeaders(): Headers {
        val builder = Headers.Builder()
        while (true) {
            val line = readLine()
            if (line.isEmpty()) break

            builder.add(line)
        }
        return builder.build()
    }

    // 读取一行，并从剩余上限中扣除其长度
    @Throws(IOException::class)
    fun readLine(): String {
        // readUtf8LineStrict throws EOFException when no line break falls within the remaining
        // limit, so the shrinking budget caps the total header length.
        val line = source.readUtf8LineStrict(headerLimit)
        headerLimit -= line.length.toLong()
        return line
    }

    companion object {
        private const val HEADER_LIMIT: Long = 256 * 1024
    }
}
