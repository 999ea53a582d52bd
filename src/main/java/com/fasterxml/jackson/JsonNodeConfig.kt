/*
 * Describes a JSON-valued configuration entry: a key, an optional default and name, an optional
 * validator run with the node as receiver, and parsing and serializing lambdas that go through
 * Jackson's shared helpers.
 */
package com.fasterxml.jackson

import com.fasterxml.jackson.databind.JsonNode
import app.validation.Validator

open class JsonNodeConfig(
        open val key: String,
        var default: JsonNode? = null,
        open val name: String = "",
        override val validator: (JsonNode.() -> Boolean)? = null) : Validator<JsonNode> {

    override val from: (value: String) -> JsonNode = { Jackson.fromJson(it) }
    open val to: ((JsonNode) -> String?)? = { Jackson.toJson(it) }

    /**
     * Integer keys are stored as decimal strings, so 3 becomes "3".
     */
    constructor(key: Int, default: JsonNode? = null, name: String = "", validator: (JsonNode.() -> Boolean)? = null)
            : this(key.toString(), default, name, validator)

    override fun validate(value: JsonNode): Boolean {
        return super.validate(value)
    }

    override fun validateString(value: String): Boolean {
        return super.validateString(value)
    }

}
