// Stand-in for androidx.recyclerview:recyclerview-selection's StorageStrategy, which no registry
// serves to this build. Written from the app's callers; only the members they use.
package androidx.recyclerview.selection

/**
 * Names the key type the tracker keeps.
 */
class StorageStrategy<K> private constructor(val keyType: Class<K>) {

    companion object {
        @JvmStatic
        fun createStringStorage(): StorageStrategy<String> = StorageStrategy(String::class.java)
    }
}
