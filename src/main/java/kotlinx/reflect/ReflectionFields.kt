/*
 * Sets a named field on this receiver through the class's shared member cache.
 */
package kotlinx.reflect

fun <T> T.setFieldValue(clazz: Class<T>, name: String, value: Any?): Boolean = clazz.memberCache().setFieldValue(
    this, name, value
)
