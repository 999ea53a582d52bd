/*
 * Lets Retrofit send and receive Jackson ArrayNode values as JSON. Each of the three factory
 * methods returns a converter only when the declared type is exactly ArrayNode and returns null
 * otherwise, so Retrofit moves on to the next registered factory for every other type. Request
 * bodies and string values use the array's toString text, and response bodies are read as text and
 * parsed through the mapper.
 */
package com.fasterxml.jackson

import app.http.SystemProperties
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

open class ArrayNodeConverterFactory(
    protected val mapper: ObjectMapper = Jackson.Default.mapper
) : Converter.Factory() {

    /**
     * Lets the class name itself stand in as a factory that uses the default mapper.
     */
    companion object : ArrayNodeConverterFactory()

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ArrayNode, RequestBody>? {
        return if (type != ArrayNode::class.java) null else Converter { value ->
            try {
                value.toString().toRequestBody(SystemProperties.jsonMediaType())
            } catch (e: Throwable) {
                // A failed conversion is printed and becomes null instead of an exception.
                e.printStackTrace()
                null
            }
        }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, ArrayNode>? {
        return if (type != ArrayNode::class.java) null else Converter { body ->
            body.use {
                try {
                    val text = body.string()
                    // An empty body gives null without parsing. A parse error is printed and
                    // rethrown, and body.use closes the body in both cases.
                    if (text.isNullOrEmpty()) null else {
                        mapper.fromJson(text)?.toArrayNode()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    throw e
                }
            }
        }
    }

    override fun stringConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ArrayNode, String>? {
        return if (type != ArrayNode::class.java) null else Converter { value ->
            try {
                value.toString()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }
}
