/*
 * Reads fields out of JSON trees and turns an array node into a typed list. The getters share
 * valueOf, so a missing field and a JSON null both give null.
 */
package com.fasterxml.jackson

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * The getters give null when the field is missing or JSON null.
 */
object JacksonUtils {

    fun putArray(node: ObjectNode, field: String, vararg values: String): ArrayNode =
        node.putArray(field).apply { values.forEach { add(it) } }

    /**
     * Null when the node is not an array of cls.
     */
    fun <T> toList(mapper: ObjectMapper, node: JsonNode, cls: Class<T>): List<T>? = try {
        // Reads the tree through treeAsTokens, so the node is never written back out to text.
        mapper.readValue(
            mapper.treeAsTokens(node),
            mapper.typeFactory.constructCollectionType(List::class.java, cls)
        )
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }

    /**
     * get gives null for a missing field; takeUnless also turns an explicit JSON null into null.
     */
    private fun valueOf(node: JsonNode, field: String): JsonNode? =
        node.get(field)?.takeUnless { it.isNull || it.isMissingNode }

    fun getString(node: JsonNode, field: String): String? = valueOf(node, field)?.asText()

    /**
     * Numbers go through asInt; text is parsed, so "42" gives 42 and "4x" gives null.
     */
    fun getInt(node: JsonNode, field: String): Int? = valueOf(node, field)?.let {
        if (it.isNumber) it.asInt() else it.asText().toIntOrNull()
    }

    fun getLong(node: JsonNode, field: String): Long? = valueOf(node, field)?.let {
        if (it.isNumber) it.asLong() else it.asText().toLongOrNull()
    }
}
