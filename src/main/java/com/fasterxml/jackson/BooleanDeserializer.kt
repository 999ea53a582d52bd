/*
 * Reads a Boolean leniently from JSON, and maps null to false instead of leaving it null.
 */
package com.fasterxml.jackson

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer

open class BooleanDeserializer : JsonDeserializer<Boolean>() {

    companion object Default : BooleanDeserializer()

    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Boolean {
        /**
         * For example 2 gives true, 0 gives false, "TRUE" gives true, "yes" gives false, and 1.0
         * gives false because a float falls through to the text check.
         */
        return when (p.currentToken) {
            JsonToken.VALUE_TRUE -> true
            JsonToken.VALUE_FALSE, JsonToken.VALUE_NULL -> false
            JsonToken.VALUE_NUMBER_INT -> p.intValue != 0
            else -> "true".equals(p.text, true)
        }
    }

    override fun getNullValue(ctxt: DeserializationContext): Boolean {
        return false
    }

    override fun getNullValue(): Boolean? {
        return false
    }
}
