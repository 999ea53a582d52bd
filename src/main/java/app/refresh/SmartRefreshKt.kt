/*
 * Top-level helpers that register SmartRefreshLayout's global defaults (footer, header and
 * initializer), supply a factory for AppRefreshLayout, and carry refresh state with one Boolean.
 * bindStateListener and applyRefreshState share that convention: true means pull refresh and false
 * means load more, so the flag a listener receives can be passed back as isRefresh when loading
 * ends.
 */
package app.refresh

import android.content.Context
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 配置 SmartRefreshLayout 的默认 Footer 创建器
 */
fun setDefaultFooterCreator(block: RefreshLayout.(ClassicsFooter) -> Unit) {
    // The creator is global, so each SmartRefreshLayout that uses the default footer gets a new
    // ClassicsFooter, with block run on the layout as receiver and the footer as argument.
    SmartRefreshLayout.setDefaultRefreshFooterCreator { context, refreshLayout ->
        ClassicsFooter(context).apply { block(refreshLayout, this) }
    }
}

/**
 * Header counterpart of setDefaultFooterCreator: it builds a ClassicsHeader the same way.
 */
fun setDefaultHeaderCreator(block: RefreshLayout.(ClassicsHeader) -> Unit) {
    SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, refreshLayout ->
        ClassicsHeader(context).apply { block(refreshLayout, this) }
    }
}

/**
 * 提供默认的刷新布局创建工厂
 */
fun getCreator(): (Context) -> AppRefreshLayout = defaultFactory.value

/**
 * lazy keeps a single lambda, so getCreator returns the same function object on every call, while
 * each call of that function builds a new AppRefreshLayout.
 */
private val defaultFactory = lazy { { context: Context -> AppRefreshLayout(context) } }

/**
 * 绑定刷新状态监听器
 */
fun RefreshLayout.bindStateListener(listener: (Boolean) -> Unit): RefreshLayout {
    // Load more is switched on because the listener below also handles load-more events.
    setEnableLoadMore(true)
    setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
        override fun onRefresh(refreshLayout: RefreshLayout) = listener(true)
        override fun onLoadMore(refreshLayout: RefreshLayout) = listener(false)
    })
    return this
}

/**
 * 统一刷新完成时的状态控制
 * @param isRefresh 是否为下拉刷新（否则为加载更多）
 * @param isSuccess 是否刷新成功
 * @param hasMoreData 是否还有更多数据
 */
fun RefreshLayout.applyRefreshState(
    isRefresh: Boolean,
    isSuccess: Boolean,
    hasMoreData: Boolean
) {
    // isSuccess is only used while more data remains; for example, (false, true, false) ends with
    // finishLoadMoreWithNoMoreData and ignores isSuccess.
    if (isRefresh) {
        if (hasMoreData) {
            finishRefresh(isSuccess)
        } else {
            finishRefreshWithNoMoreData()
        }
    } else {
        if (hasMoreData) {
            finishLoadMore(isSuccess)
        } else {
            finishLoadMoreWithNoMoreData()
        }
    }
}

/**
 * 设置默认的刷新布局初始化器
 */
fun setDefaultInitializer(block: RefreshLayout.() -> Unit) {
    // The Context argument is dropped, and block runs with the layout as its receiver.
    SmartRefreshLayout.setDefaultRefreshInitializer { _: Context, ly ->
        block(ly)
    }
}
