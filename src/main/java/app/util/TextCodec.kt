/*
 * Encodes values as UTF-8 text: strings, booleans, chars and signed or unsigned numbers use
 * toString, anything else goes through toJson. Decoding matches the requested Type to pick a
 * parser and falls back to fromJson, so subclasses supply only the JSON conversion.
 */
package app.util

import util.extensions.decodeString
import util.extensions.toBytes
import java.lang.reflect.Type

abstract class TextCodec : Codec, JsonConverter {
  @Suppress("UNCHECKED_CAST")
  override fun <T> decode(bytes: ByteArray, type: Type): T? {
    return bytes.decodeString(charset = Charsets.UTF_8)?.let {
      when (type) {
        String::class.java -> it as T
        Boolean::class.javaObjectType -> it.toBooleanStrictOrNull() as T?
        Char::class.javaObjectType -> it.toCharArray().firstOrNull() as T?
        Byte::class.javaObjectType -> it.toByteOrNull() as T?
        Short::class.javaObjectType -> it.toShortOrNull() as T?
        Int::class.javaObjectType -> it.toIntOrNull() as T?
        Long::class.javaObjectType -> it.toLongOrNull() as T?
        UByte::class.java -> it.toUByteOrNull() as T?
        UShort::class.java -> it.toUShortOrNull() as T?
        UInt::class.java -> it.toUIntOrNull() as T?
        ULong::class.java -> it.toULongOrNull() as T?
        Float::class.javaObjectType -> it.toFloatOrNull() as T?
        Double::class.javaObjectType -> it.toDoubleOrNull() as T?
        else -> fromJson<T>(it, type)
      }
    }
  }

  /**
   * A null value, or a null from toJson, gives null bytes, not the text "null".
   */
  override fun <T> encode(value: T): ByteArray? {
    return if (value == null) null
    else (when (value) {
      is String -> value
      is Boolean -> value.toString()
      is Char -> value.toString()
      is Byte -> value.toString()
      is Short -> value.toString()
      is Int -> value.toString()
      is Long -> value.toString()
      is UByte -> value.toString()
      is UShort -> value.toString()
      is UInt -> value.toString()
      is ULong -> value.toString()
      is Float -> value.toString()
      is Double -> value.toString()
      else -> toJson(value)
    })?.toBytes(Charsets.UTF_8)
  }
}
