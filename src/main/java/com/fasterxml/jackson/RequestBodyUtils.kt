/*
 * Extension helpers that flatten request bodies into string maps and wrap JSON values as request
 * bodies with the JSON media type.
 */
@file:JvmName("RequestBodyUtils")

package com.fasterxml.jackson

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import http.MediaTypes
import http.bodyText
import http.formFields
import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Each part's headers, then its body's fields, go into one map, so a repeated name keeps the last
 * value written.
 */
fun MultipartBody.getFields(): HashMap<String, String> {
    val map = hashMapOf<String, String>()
    for (part in parts) {
        val headers = part.headers
        headers?.run { for ((name, value) in asIterable()) map[name] = value }
        for ((name, value) in part.body.getFields()) map[name] = value
    }
    return map
}

/**
 * Form and multipart bodies are read by their structure. Any other body has its text converted
 * through toHashMap, and the result is an empty map when that gives null.
 */
fun RequestBody?.getFields(): HashMap<String, String> {
    return when (this) {
        is FormBody -> formFields()
        is MultipartBody -> getFields()
        else -> {
            val map = hashMapOf<String, String>()
            (bodyText?.toHashMap())?.run { map.putAll(this) }
            map
        }
    }
}

/**
 * Returns null when Jackson.toJson gives null for the map.
 */
fun Map<String, Any?>?.toJsonRequestBody(): RequestBody? {
    return Jackson.toJson(this)?.run { this.toRequestBody(MediaTypes.json()) }
}

fun JsonNode.toRequestBody(): RequestBody {
    return this.toString().toRequestBody(MediaTypes.json())
}

fun ArrayNode.toRequestBody(): RequestBody {
    return this.toString().toRequestBody(MediaTypes.json())
}
