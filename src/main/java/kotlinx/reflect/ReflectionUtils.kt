/*
 * Reflection shortcuts for names, lazy delegates and shared member caches.
 */
package kotlinx.reflect

import kotlin.reflect.KProperty0
import kotlin.reflect.jvm.isAccessible

/**
 * Cuts at the first dot only, so "a.b.C" gives "b.C"; a name without a dot comes back whole.
 */
fun simpleNameOf(name: String): String = name.substring(name.indexOf(".") + 1)

fun <T : Any?> KProperty0<T>.isLazyInitialized(): Boolean {
    isAccessible = true
    return (getDelegate() as Lazy<*>).isInitialized()
}

fun <T : Any?> Class<T>.memberCache(): ClassMemberCache<T> =
    ClassMemberCacheRegistry.cacheFor(this)

fun <T : Any> T.memberCacheOfInstance(): ClassMemberCache<T> =
    ClassMemberCacheRegistry.cacheFor(javaClass)
