// Stand-in for Paging 3 (androidx.paging:paging-common): PagingSource, PagingConfig, RemoteMediator
// and Pager, which the build does not serve. Written from the app's callers; only what they use.
package androidx.paging

/**
 * Loads pages of [Value] keyed by [Key].
 */
abstract class PagingSource<Key : Any, Value : Any>

/**
 * How many items a page holds.
 */
class PagingConfig(val pageSize: Int)

/**
 * Fills the local store from the network as pages are needed.
 */
abstract class RemoteMediator<Key : Any, Value : Any>

/**
 * Pairs a config with the factory of the PagingSource that serves it; each call of
 * [createPagingSource] asks the factory for a fresh source, starting at [initialKey].
 */
class Pager<Key : Any, Value : Any>(
    val config: PagingConfig,
    val initialKey: Key? = null,
    val remoteMediator: RemoteMediator<Key, Value>? = null,
    private val pagingSourceFactory: () -> PagingSource<Key, Value>
) {
    fun createPagingSource(): PagingSource<Key, Value> = pagingSourceFactory()
}
