package androidx.paging

/**
 * 将任意PagingSource转换为Pager
 */
fun <K : Any, V : Any> PagingSource<K, V>.pager(
    config: PagingConfig,
    initialKey: K? = null,
    mediator: RemoteMediator<K, V>? = null
) = Pager(config, initialKey, mediator) { this }
