/*
 * Each media type is parsed once into a private constant, and every getter call returns that same
 * instance.
 */
package http

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

object MediaTypes {

    private val JSON = "application/json; charset=utf-8".toMediaType()

    private val TEXT = "text/plain; charset=utf-8".toMediaType()

    private val BINARY = "application/octet-stream".toMediaType()

    fun json(): MediaType = JSON

    fun text(): MediaType = TEXT

    fun binary(): MediaType = BINARY
}
