package com.fasterxml.jackson

import android.graphics.Bitmap
import app.util.TextCodec
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.cfg.MapperBuilder
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.databind.type.TypeFactory
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.fasterxml.jackson.module.kotlin.jacksonMapperBuilder
import java.lang.reflect.Type

/**
 * One configured mapper shared by the app. config replaces it with a mapper built from a fresh
 * Kotlin mapper builder, so the block decides the whole configuration.
 */
open class Jackson {

    var mapper: ObjectMapper = jacksonMapperBuilder().defaults().build()

    /**
     * The companion is the shared instance, so Jackson.x and Jackson.Default.x are the same call.
     */
    companion object Default : Jackson()

    fun config(init: JsonMapper.Builder.() -> Unit) {
        mapper = jacksonMapperBuilder().apply(init).build()
    }

    fun objectNode(): ObjectNode = mapper.createObjectNode()

    fun arrayNode(): ArrayNode = mapper.createArrayNode()

    /**
     * Throws on text that is not JSON of the given type.
     */
    fun <T> fromJson(content: String, type: Type): T = mapper.readValue(content, mapper.typeFactory.constructType(type))

    fun fromJson(content: String): JsonNode = mapper.fromJson(content)

    /**
     * Null when the value cannot be written.
     */
    fun toJson(value: Any?): String? = try {
        mapper.toJson(value)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

private val typeFactory by lazy(TypeFactoryProvider)

private val stringMapType by lazy(StringMapTypeRefProvider)

/**
 * Kotlin classes, unknown fields ignored, Bitmap as encoded text and lenient Booleans.
 */
fun <M : ObjectMapper, B : MapperBuilder<M, B>> MapperBuilder<M, B>.defaults(): B =
    addModule(KotlinModule.Builder().apply(DefaultModuleConfigurer).build())
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
        .addModule(SimpleModule().apply {
            addSerializer(Bitmap::class.java, BitmapSerializer)
            addDeserializer(Bitmap::class.java, BitmapDeserializer)
            addDeserializer(Boolean::class.javaObjectType, BooleanDeserializer)
            addDeserializer(java.lang.Boolean.TYPE, BooleanDeserializer)
        })
        .typeFactory(typeFactory)

val jacksonCodec: TextCodec by lazy(JacksonCodecInit)

fun ObjectMapper.fromJson(content: String): JsonNode = readTree(content)

/**
 * The value of the runtime type; Any? so that no cast is inferred at the call site.
 */
fun ObjectMapper.fromJson(content: String, type: Type): Any? = readValue(content, typeFactory.constructType(type))

/**
 * Throws when the value cannot be written; Jackson.toJson gives null instead.
 */
fun ObjectMapper.toJson(value: Any?): String = writeValueAsString(value)

fun JsonNode.toArrayNode(): ArrayNode? = this as? ArrayNode

/**
 * Null for text that is not JSON.
 */
fun String.toJsonNode(): JsonNode? = try {
    Jackson.fromJson(this)
} catch (e: Throwable) {
    e.printStackTrace()
    null
}

/**
 * Null for text that is not a JSON object of strings.
 */
fun String.toHashMap(): HashMap<String, String>? = try {
    Jackson.mapper.readValue(this, stringMapType)
} catch (e: Throwable) {
    e.printStackTrace()
    null
}

fun JsonGenerator.writeStringSafely(value: String?) {
    if (value == null) writeNull() else writeString(value)
}

fun JsonGenerator.writeBinarySafely(value: ByteArray?) {
    if (value == null) writeNull() else writeBinary(value)
}
