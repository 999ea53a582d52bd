/*
 * Keeps one ClassMemberCache per class in a single shared map, reached through the companion
 * object, creating each cache on first request.
 */
package kotlinx.reflect

sealed class ClassMemberCacheRegistry private constructor() {
    private val cacheMap: MutableMap<Class<*>, ClassMemberCache<*>> = HashMap()

    @Suppress("UNCHECKED_CAST")
    fun <T> cacheFor(clz: Class<*>): ClassMemberCache<T> = cacheMap.getOrPut(
        clz
    ) { ClassMemberCache(clz as Class<T>) } as ClassMemberCache<T>

    fun clear() = cacheMap.clear()

    companion object : ClassMemberCacheRegistry()
}
