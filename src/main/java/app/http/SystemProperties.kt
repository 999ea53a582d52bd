package app.http

import http.MediaTypes
import okhttp3.MediaType

/**
 * The media types the converters and interceptors write, from http.MediaTypes.
 */
object SystemProperties {

    fun defaultMediaType(): MediaType = MediaTypes.binary()

    fun textMediaType(): MediaType = MediaTypes.text()

    fun binaryMediaType(): MediaType = MediaTypes.binary()

    fun jsonMediaType(): MediaType = MediaTypes.json()
}
