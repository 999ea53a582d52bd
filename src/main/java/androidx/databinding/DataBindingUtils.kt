/*
 * Wraps DataBindingUtil to bind an existing view, set an Activity's content view, or inflate a
 * layout into a ViewGroup. Each path sets the binding's lifecycleOwner to the Activity or view
 * context when it implements LifecycleOwner, and to null otherwise. binding() postpones View.bind
 * until the lazy value is first read and throws instead of returning null. The result is cast
 * unchecked to T.
 */
@file:JvmName("DataBindingUtils")

package androidx.databinding

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner

/**
 * 绑定当前视图到一个DataBinding模型，在当前上下文实现了LifecycleOwner的情况下，
 * 将自动设置为DataBinding中的LifecycleOwner
 * @return 无法绑定时返回null
 */
fun <T : ViewDataBinding> View.bind(): T? =
    DataBindingUtil.bind<T>(this)
        ?.also { it.lifecycleOwner = context as? LifecycleOwner }

/**
 * 将一个Activity上下文的布局设置为某个DataBinding的ContentView
 * @param layoutRes 想要视图的布局
 * 如果该Activity实现了LifecycleOwner，将自动设置为DataBinding的LifecycleOwner
 */
fun <T : ViewDataBinding> Activity.bindContentView(@LayoutRes layoutRes: Int): T =
    DataBindingUtil
        .setContentView<ViewDataBinding>(this, layoutRes)
        .also { it.lifecycleOwner = this as? LifecycleOwner } as T

/**
 * Reading value runs the bind; if that first read throws, the next read retries, because Kotlin's
 * default lazy does not cache exceptions.
 */
typealias BindingGetter<T> = Lazy<T>

/**
 * 绑定一个视图为一个DataBinding，该操作在第一次取值时才发生
 * @param view 想要绑定的视图
 * @throws IllegalAccessException 无法找到DataBinding的布局时抛出
 */
fun <T : ViewDataBinding> binding(view: View): BindingGetter<T> =
    lazy { view.bind() ?: throw IllegalAccessException("cannot find the matched view to layout.") }

/**
 * 以当前ViewGroup作为parent填充布局并绑定DataBinding
 * @param layoutRes 用来绑定的布局
 * @param attachToParent 是否将DataBinding挂载到该ViewGroup上
 */
@Suppress("UNCHECKED_CAST")
fun <T : ViewDataBinding> ViewGroup.bind(
    @LayoutRes layoutRes: Int,
    attachToParent: Boolean = false
): T =
    DataBindingUtil
        .inflate<ViewDataBinding>(LayoutInflater.from(context), layoutRes, this, attachToParent)
        .also { binding -> binding.lifecycleOwner = context as? LifecycleOwner } as T
