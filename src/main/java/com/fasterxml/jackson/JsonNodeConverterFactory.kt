/*
 * Retrofit converter factory that handles only types declared exactly as JsonNode and returns null
 * for any other type, so Retrofit moves on to the next factory. Request bodies and string
 * parameters are written with the node's toString JSON. Responses are parsed with the mapper
 * passed to the constructor. The companion object is itself a default instance built on
 * Jackson.mapper.
 */
package com.fasterxml.jackson

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import http.MediaTypes
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

open class JsonNodeConverterFactory(protected val mapper: ObjectMapper = Jackson.mapper) : Converter.Factory() {

    companion object: JsonNodeConverterFactory()

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>,
                                      methodAnnotations: Array<Annotation>, retrofit: Retrofit):
            Converter<JsonNode, RequestBody?>? {
        /**
         * This is an identity check on the Type object, so a declared ObjectNode or a generic
         * wrapper around JsonNode is not matched.
         */
        if (type !== JsonNode::class.java) {
            return null
        }
        return Converter {
            return@Converter try {
                it.toString().toRequestBody(MediaTypes.json())
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit):
            Converter<ResponseBody, JsonNode?>? {
        if (type !== JsonNode::class.java) {
            return null
        }
        return Converter {
            // use closes the response body even when parsing throws. An empty body yields null
            // instead of a parse error, while other failures are logged and rethrown to the
            // caller.
            return@Converter it.use {
                try {
                    val value = it.string()
                    if (value.isNotEmpty()) mapper.fromJson(value) else null
                } catch (e: Throwable) {
                    e.printStackTrace()
                    throw e
                }
            }
        }
    }


    override fun stringConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<JsonNode, String?>? {
        if (type !== JsonNode::class.java) {
            return null
        }
        return Converter {
            return@Converter try {
                it.toString()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }

}
