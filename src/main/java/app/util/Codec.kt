/*
 * Contract for converting values to bytes and back by reflective Type.
 */
package app.util

import java.lang.reflect.Type

interface Codec {
  fun <T> decode(bytes: ByteArray, type: Type): T?

  fun <T> encode(value: T): ByteArray?
}
