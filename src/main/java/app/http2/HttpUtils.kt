/*
 * Runs blocking GET requests over HttpURLConnection. fetchResponseCode opens the connection,
 * applies the caller's config, reads the status code and hands the connection to read only when
 * that code counts as success. Every path disconnects in finally. fetchStream builds on it by
 * giving its read the content length and the response stream.
 */
package app.http2

import android.os.Build
import app.fileio.useQuietly
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

// Returns the HTTP response code, or -1 if the request failed.
@JvmOverloads
fun URL.fetchResponseCode(
    config: ((HttpURLConnection) -> Unit)? = null,
    error: ((Throwable) -> Unit)? = null,
    read: ((HttpURLConnection) -> Unit)? = null
): Int {

    var connection: HttpURLConnection? = null
    var code = -1

    try {
        connection = openConnection() as HttpURLConnection

        if (config != null) {
            config(connection)
        }
        // Set after config runs, so a config callback cannot change the method or turn input off.
        connection.doInput = true
        connection.requestMethod = "GET"

        code = connection.responseCode

        if (code.isHttpSuccess() && read != null) {
            read(connection)
        }

    } catch (e: Throwable) {
        e.printStackTrace()
        error?.invoke(e)
        // Exceptions thrown by config or read also land here, so a failing read gives -1 even when
        // a status code was already received.
        return -1
    } finally {
        connection?.disconnect()
    }
    return code
}

@JvmOverloads
fun URL.fetchStream(
    config: ((HttpURLConnection) -> Unit)? = null,
    error: ((Throwable) -> Unit)? = null,
    read: ((Long, InputStream) -> Unit)? = null
) = fetchResponseCode(config, error) {
    if (read != null) {
        it.inputStream.useQuietly {
            // The length can be -1 when the server sends none.
            read(it.longContentLength(), this)
        }
    }
}

fun HttpURLConnection.longContentLength(): Long {
    // contentLengthLong needs API 24; older devices fall back to the Int value.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        return contentLengthLong
    }
    return contentLength.toLong()
}

fun Int.isHttpSuccess(): Boolean {
    // Redirect codes count as success, e.g. 302 gives true while 404 gives false.
    return this in 200..399
}
