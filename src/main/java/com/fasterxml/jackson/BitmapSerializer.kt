/*
 * Writes an Android Bitmap into JSON as PNG data, encoded as a Base64 string, a hex string or
 * Jackson binary. The format is chosen per property from the Formatted annotation, the same way
 * BitmapDeserializer chooses it, so one annotation sets both directions.
 */
package com.fasterxml.jackson

import android.graphics.Bitmap
import app.util.EncodingFormat
import app.util.toHex
import bitmap.Formatted
import bitmap.compressToBytes
import bitmap.toBase64String
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.BeanProperty
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.ContextualSerializer

open class BitmapSerializer(
    private val format: EncodingFormat = EncodingFormat.Base64
) : JsonSerializer<Bitmap>(), ContextualSerializer {

    companion object Default : BitmapSerializer()

    /**
     * Same per-property lookup as BitmapDeserializer, in an instance of the property's own.
     */
    override fun createContextual(provider: SerializerProvider, property: BeanProperty): JsonSerializer<Bitmap> {
        return BitmapSerializer(property.getAnnotation(Formatted::class.java)?.format ?: format)
    }

    override fun serialize(value: Bitmap?, gen: JsonGenerator, provider: SerializerProvider) {
        // A null bitmap is written as JSON null.
        if (value == null) gen.writeNull() else {
            when (format) {
                EncodingFormat.Base64 -> {
                    gen.writeStringSafely(value.toBase64String(Bitmap.CompressFormat.PNG))
                }
                EncodingFormat.Hex -> {
                    // The quality of 100 has no effect because PNG is lossless. If compression
                    // yields null, the null is passed on to writeStringSafely unchanged.
                    gen.writeStringSafely(value.compressToBytes(Bitmap.CompressFormat.PNG, 100)?.toHex()?.toString())
                }
                EncodingFormat.Binary -> {
                    gen.writeBinarySafely(value.compressToBytes(Bitmap.CompressFormat.PNG, 100))
                }
            }
        }
    }
}
