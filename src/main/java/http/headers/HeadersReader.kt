/*
 * Reads HTTP header lines until an empty line, charging each line against one shared 256 KiB
 * budget.
 */
package http.headers

import okio.BufferedSource
import java.io.IOException
import okhttp3.Headers

internal class HeadersReader(private val source: BufferedSource) {
    // Remaining character budget shared by all header lines
    private var bytesRemaining: Long = limit.toLong()

    @Throws(IOException::class)
    fun readHeaders(): Headers {
        val result = Headers.Builder()
        while (true) {
            val line = readLine()
            // A blank line ends the header block and is not added.
            if (line.isEmpty()) break
            result.add(line)
        }
        return result.build()
    }

    @Throws(IOException::class)
    fun readLine(): String {
        // The strict read fails with an EOFException if no line break fits within the remaining
        // budget.
        val line = source.readUtf8LineStrict(bytesRemaining)
        bytesRemaining -= line.length
        return line
    }

    companion object {
        private const val limit = 256 * 1024
    }
}
