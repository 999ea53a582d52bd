/*
 * Finds a declared field or method and makes it accessible; on any failure it prints the stack
 * trace and returns null. Java callers see these as getDeclaredField and getDeclaredMethod.
 */
package kotlinx.reflect

import java.lang.reflect.Field
import java.lang.reflect.Method

@JvmName(
    "getDeclaredField"
)
fun Class<*>.findDeclaredField(name: String): Field? = runCatching {
    getDeclaredField(
        name
    ).apply {
        isAccessible = true
    }
}.getOrElse { throwable ->
    throwable.printStackTrace()
    null
}

@JvmName(
    "getDeclaredMethod"
)
fun Class<*>.findDeclaredMethod(name: String, vararg params: Class<*>): Method? = runCatching {
    (if (params.isEmpty()) getDeclaredMethod(name)
    else getDeclaredMethod(name, *params)).apply {
        isAccessible = true
    }
}.getOrElse { throwable ->
    throwable.printStackTrace()
    null
}
