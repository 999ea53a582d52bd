/*
 * A standalone ViewModelStoreOwner whose store, factory and provider are each created lazily. The
 * factory lambda runs only when a ViewModel is first requested.
 */
package androidx.lifecycle

import android.app.Application
import app.context.AppContextHolder
import kotlinx.reflect.isLazyInitialized

/**
 * [ViewModel]的制造工厂
 */
open class ViewModels(factory: () -> ViewModelProvider.Factory) :
    ViewModelStoreOwner {

    /**
     * Resolves the shared AndroidViewModelFactory for this application, but only when first
     * needed.
     */
    constructor(application: Application) : this({ ViewModelProvider.AndroidViewModelFactory.getInstance(application) })

    /**
     * 用于保存该ViewModelProvider下的所有ViewModel
     */
    val store by lazy { ViewModelStore() }

    val factory: ViewModelProvider.Factory by lazy(factory)

    /**
     * 提供ViewModel的方法
     */
    val provider by lazy { viewModelProvider(this.factory) }

    /**
     * Empties the store only if it already exists, so clearing never creates one.
     */
    fun clear() {
        ::store
            .takeIf { it.isLazyInitialized() }
            ?.invoke()
            ?.clear()
    }

    /**
     * 全手动管理生命周期的ViewModelStoreOwner专用
     */
    override fun getViewModelStore() = store


    /**
     * 通过供应商创建一个ViewModel实例
     */
    @Suppress("NOTHING_TO_INLINE")
    inline fun <reified T : ViewModel> viewModel(): T =
        provider[T::class.java]

    /**
     * Each call builds a new provider on this same store, so its ViewModels are also emptied by
     * clear().
     */
    fun viewModelProvider(factory: ViewModelProvider.Factory) =
        ViewModelProvider(store, factory)

    /**
     * 通过供应商创建一个ViewModel实例
     */
    @Suppress("NOTHING_TO_INLINE")
    inline fun <reified T : ViewModel> viewModel(key: String): T =
        provider[key, T::class.java]


    /**
     * Built on first access to the companion, so AppContextHolder.appContext must be set before
     * then.
     */
    companion object Default :
        ViewModels(AppContextHolder.appContext)
}
