package http.headers

import b5.d_2
import java.io.IOException
import o4.u_2

internal class HeadersReader(private val source: d_2) {
    // Remaining character budget shared by all header lines
    private var bytesRemaining: Long = limit.toLong()

    @Throws(IOException::class)
    fun readHeaders(): u_2 {
        val result = u_2.a_2()
        while (true) {
            val line = readLine()
            // An empty line ends the header block.
            if (line.isEmpty()) break
            result.c(line)
        }
        return result.e()
    }

    @Throws(IOException::class)
    fun readLine(): String {
        // The shared budget is the read limit, so all lines together stay within 256 KiB.
        val line = source.s(bytesRemaining)
        bytesRemaining -= line.length
        return line
    }

    companion object {
        private const val limit = 256 * 1024
    }
}
