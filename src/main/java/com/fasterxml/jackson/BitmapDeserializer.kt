/*
 * Turns a JSON string into an Android Bitmap, decoding it as Base64, as hex or through the
 * parser's binary value, according to the format the instance holds. createContextual makes a new
 * instance for each property, taking the format from the property's Formatted annotation or else
 * keeping the current one, and deserialize then reads with that format.
 */
package com.fasterxml.jackson

import android.graphics.Bitmap
import android.util.fromBase64
import app.util.EncodingFormat
import app.util.hexToBytes
import bitmap.Formatted
import bitmap.bitmap
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.databind.BeanProperty
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.deser.ContextualDeserializer

open class BitmapDeserializer(
    private val format: EncodingFormat = EncodingFormat.Base64
) : JsonDeserializer<Bitmap?>(), ContextualDeserializer {

    /**
     * Base64 instance, so properties without a Formatted annotation keep Base64 when they are
     * resolved through it.
     */
    companion object Default : BitmapDeserializer()

    /**
     * Each property gets an instance of its own, so its format stays its own.
     */
    override fun createContextual(ctxt: DeserializationContext, property: BeanProperty): JsonDeserializer<Bitmap?> {
        return BitmapDeserializer(property.getAnnotation(Formatted::class.java)?.format ?: format)
    }

    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Bitmap? {
        val token = p.currentToken
        // Only string tokens are decoded; any other token, such as a number or an object, gives
        // null.
        return if (token == JsonToken.VALUE_STRING) {
            try {
                when (format) {
                    EncodingFormat.Base64 -> {
                        val text = p.text
                        // Empty text gives null before any decoding is tried.
                        if (text.isEmpty()) null else {
                            text.fromBase64()?.bitmap()
                        }
                    }
                    EncodingFormat.Hex -> {
                        val text = p.text
                        if (text.isEmpty()) null else {
                            text.hexToBytes().bitmap()
                        }
                    }
                    EncodingFormat.Binary -> {
                        p.binaryValue?.bitmap()
                    }
                }
            } catch (e: Throwable) {
                // Any decoding failure is printed and gives null, so one bad image does not fail
                // the whole read.
                e.printStackTrace()
                null
            }
        } else null
    }
}
