package app.util

import java.lang.reflect.Type

/**
 * TextCodec falls back to these for every non-scalar type.
 */
interface JsonConverter {
  fun <T> fromJson(content: String, type: Type): T?
  fun <T> toJson(value: T): String?
}
