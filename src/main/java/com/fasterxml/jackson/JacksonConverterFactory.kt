/*
 * Retrofit converter factory that takes every type. RequestBody, ResponseBody, String and
 * ByteArray pass through raw, and everything else goes through the mapper as JSON. None of its
 * factory methods returns null, so when Retrofit asks it before the other factories it claims
 * every type.
 */
package com.fasterxml.jackson

import app.http.SystemProperties
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.module.kotlin.jacksonMapperBuilder
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import util.extensions.toBytes

open class JacksonConverterFactory(
    protected val mapper: ObjectMapper = Jackson.Default.mapper
) : Converter.Factory() {

    companion object : JacksonConverterFactory()

    /**
     * Builds a separate mapper from jacksonMapperBuilder with init applied, instead of using the
     * shared default mapper.
     */
    constructor(init: JsonMapper.Builder.() -> Unit) : this(jacksonMapperBuilder().apply(init).build())

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<Any, RequestBody> {
        return Converter { value ->
            if (type == RequestBody::class.java) {
                value as RequestBody
            } else if (type == String::class.java) {
                (value as String).toRequestBody(SystemProperties.textMediaType())
            } else if (type == ByteArray::class.java) {
                val length = (value as ByteArray).size
                value.toRequestBody(SystemProperties.binaryMediaType(), 0, length)
            } else {
                try {
                    val json = mapper.toJson(value).toBytes(Charsets.UTF_8)
                    json.toRequestBody(SystemProperties.jsonMediaType(), 0, json.size)
                } catch (e: Throwable) {
                    // A serialization error is printed and thrown on, so the call fails with it.
                    e.printStackTrace()
                    throw e
                }
            }
        }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, Any> {
        // A ResponseBody is handed back unread and unclosed, so the caller must close it. String
        // and ByteArray types read the whole body.
        return Converter { body ->
            if (type == ResponseBody::class.java) body else if (type == String::class.java) {
                body.string()
            } else if (type == ByteArray::class.java) {
                body.bytes()
            } else {
                body.use {
                    try {
                        val string = body.string()
                        // Parse errors are printed and thrown on, so the call fails with them.
                        // body.use closes the body either way.
                        mapper.fromJson(string, type)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        throw e
                    }
                }
            }
        }
    }

    override fun stringConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<Any, String>? {
        return Converter { value ->
            if (type == String::class.java) value as String else mapper.toJson(value)
        }
    }
}
