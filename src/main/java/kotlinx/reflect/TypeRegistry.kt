/*
 * Keeps a shared map from class name to Class, where register overwrites any entry with the same
 * name.
 */
package kotlinx.reflect

sealed class TypeRegistry private constructor() {
    private val classesByName: MutableMap<String, Class<*>> = HashMap()


    fun <T> register(clz: Class<T>): Class<T> {
        classesByName[clz.name] = clz
        return clz
    }

    companion object : TypeRegistry()
}
