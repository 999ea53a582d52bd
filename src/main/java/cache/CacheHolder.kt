package cache

import android.util.MemoryStore
import kotlinx.reflect.ClassMemberCacheRegistry

/**
 * Owns the process-wide in-memory caches, so they can be dropped together when the app ends.
 */
class CacheHolder private constructor() {
    /**
     * Clears the memory store and the reflection member caches.
     */
    fun release() {
        MemoryStore.clear()
        ClassMemberCacheRegistry.clear()
    }

    companion object {
        val instance = CacheHolder()
    }
}
