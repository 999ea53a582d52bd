package app.util

import java.lang.reflect.Type

/**
 * Null from the store or the callback is never cached. A throwing callback is printed and gives
 * null.
 */
inline fun <T> KeyValueStore.getOrPut(
  key: String, type: Type,
  callback: (key: String) -> T?
): T? {
  val result = get<T>(key, type)
  if (result == null) {
    val tmp = runCatching { callback(key) }
        .getOrElse {
          it.printStackTrace()
          return null
        }
    if (tmp != null)
      this@getOrPut.put(key, tmp)
    return tmp
  }
  return result
}
