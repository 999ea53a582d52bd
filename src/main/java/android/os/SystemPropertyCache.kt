package android.os

/**
 * Memoizes SystemProperties lookups per key through the companion instance.
 */
sealed class SystemPropertyCache {

    private val cache = hashMapOf<String, String?>()

    fun getProperty(key: String): String? {
        // getOrPut also treats a stored null as absent, so keys whose lookup returned null are
        // fetched again on each call.
        return cache.getOrPut(key) { SystemProperties.get(key) }
    }

    companion object: SystemPropertyCache()
}
