/*
 * DBFlow type converter that stores JsonNode columns as JSON text and parses them back, keeping
 * null as null in both directions.
 */
package com.fasterxml.jackson

import com.fasterxml.jackson.databind.JsonNode
import com.raizlabs.android.dbflow.annotation.TypeConverter

@TypeConverter
class JsonNodeConverter : com.raizlabs.android.dbflow.converter.TypeConverter<String?, JsonNode?>() {
    override fun getDBValue(model: JsonNode?): String? {
        return model?.let { Jackson.toJson(it) }
    }

    override fun getModelValue(data: String?): JsonNode? {
        return data?.toJsonNode()
    }
}
