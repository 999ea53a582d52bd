/*
 * Finds enum constants of a Class by predicate or by a property's value, returning the first match
 * in declaration order, or null.
 */
package util.extensions

import kotlin.reflect.KProperty1

internal fun <T : Enum<T>> Class<T>.findFirstEnum(filter: (T) -> Boolean): T? {
    enumValues.forEach { constant ->
        if (filter(constant))
            return constant
    }
    return null
}

internal fun <T : Enum<T>, P> Class<T>.findEnumByProperty(
    property: KProperty1<T, P>,
    value: P
): T? {
    return findFirstEnum { property.get(it) == value }
}

internal val <T : Enum<T>> Class<T>.enumValues: Array<T>
    get() = enumConstants
