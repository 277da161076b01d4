package app.headers

import D6.g_2
import java.io.IOException
import o6.u_2

class HeaderReader(
    private val source: g_2
) {

    /**
     * One budget shared by every line this reader reads: 256 * 1024 = 262144 characters in total,
     * not per line.
     */
    private var headerLimit = HEADER_LIMIT

    // 逐行读取，直到遇到空行
    @Throws(IOException::class)
    fun readHeaders(): u_2 {
        val builder = u_2.a_2()
        while (true) {
            val line = readLine()
            // An empty line ends the header block.
            if (line.isEmpty()) break

            builder.c(line)
        }
        return builder.f()
    }

    // 读取一行，并从剩余上限中扣除其长度
    @Throws(IOException::class)
    fun readLine(): String {
        val line = source.s(headerLimit)
        headerLimit -= line.length.toLong()
        return line
    }

    companion object {
        private const val HEADER_LIMIT: Long = 256 * 1024
    }
}
