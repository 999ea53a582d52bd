package app.util

import java.lang.reflect.Type

/**
 * Reads name the expected Type. The get without def may return null.
 */
interface KeyValueStore {
  fun put(key: String, value: Any?): Boolean

  operator fun <T> get(
    key: String,
    type: Type, def: T
  ): T

  operator fun <T> get(key: String, type: Type): T?
}
