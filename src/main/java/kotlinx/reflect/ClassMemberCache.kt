/*
 * Looks up declared fields and methods of one class by name and caches the results. It also wraps
 * field reads, field writes and method calls, so a failure prints its stack trace and returns null
 * or false instead of throwing.
 */
package kotlinx.reflect

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method

class ClassMemberCache<T>(private val clazz: Class<T>) {
    /**
     * 构造器缓存
     */
    private val constructorCache = HashMap<Int, Constructor<T>>()

    /**
     * 字段缓存
     */
    private val fieldCache = HashMap<String, Field?>()

    /**
     * 方法缓存
     */
    private val methodCache = HashMap<String, Method?>()

    /**
     * getOrPut treats a stored null as absent, so a name that was not found is searched for again
     * on each call.
     */
    fun getField(name: String) = fieldCache.getOrPut(
        name
    ) { clazz.findDeclaredField(name) }

    @Suppress("UNCHECKED_CAST")
    fun <Value> getFieldValue(
        obj: Any?, name: String, clazz: Class<Value>
    ): Value? = getField(
        name
    )?.let { field ->
        runCatching {
            clazz.cast(field[obj])
        }.onFailure(Throwable::printStackTrace).getOrNull()
    }

    /**
     * With parameter types, the key appends each simpleName to the name, so put(String, int) is
     * stored as "putStringint".
     */
    fun getMethod(
        name: String, vararg types: Class<*>
    ): Method? = if (types.isEmpty()) methodCache.getOrPut(
        name
    ) { clazz.findDeclaredMethod(name) }
    else methodCache.getOrPut(
        types.fold(
            StringBuilder(
                name
            )
        ) { acc, i ->
            acc.append(
                i.simpleName
            )
        }.toString()
    ) { clazz.findDeclaredMethod(name, *types) }

    @Suppress("UNCHECKED_CAST")
    fun <TValue> invokeMethod(
        obj: T,
        name: String,
        types: Array<Class<*>>,
        params: Array<Any?>,
        clazz: Class<TValue>
    ): TValue? = getMethod(
        name, *types
    )?.let { method ->
        runCatching {
            // A result that clazz cannot cast throws, is caught, and yields null.
            clazz.cast(if (params.isEmpty()) method.invoke(obj) else method.invoke(obj, *params))
        }.onFailure(Throwable::printStackTrace).getOrNull()
    }

    fun setFieldValue(obj: Any?, name: String, value: Any?): Boolean {
        return getField(
            name
        )?.let { field ->
            runCatching {
                field[obj] = value
                true
            }.onFailure(Throwable::printStackTrace).getOrDefault(false)
        } ?: false
    }
}
