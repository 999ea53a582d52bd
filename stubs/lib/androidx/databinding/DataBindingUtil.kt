// Stand-in for the data binding runtime's DataBindingUtil (androidx.databinding:databinding-runtime),
// which the build does not serve. Written from the app's callers; only the members they use.
package androidx.databinding

import android.app.Activity
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import java.util.WeakHashMap

/**
 * Creates bindings from binders registered per layout, and remembers the binding of each root view.
 */
object DataBindingUtil {
    private val binders = SparseArray<(View) -> ViewDataBinding>()
    private val bindings = WeakHashMap<View, ViewDataBinding>()

    fun registerBinder(@LayoutRes layoutId: Int, binder: (View) -> ViewDataBinding) {
        synchronized(binders) { binders.put(layoutId, binder) }
    }

    /**
     * The binding made for root, or null when root was not inflated through a registered binder.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewDataBinding> bind(root: View): T? = synchronized(bindings) { bindings[root] } as T?

    fun <T : ViewDataBinding> inflate(
        inflater: LayoutInflater, @LayoutRes layoutId: Int, parent: ViewGroup?, attachToParent: Boolean
    ): T {
        val view = inflater.inflate(layoutId, parent, false)
        val binding = bindView<T>(view, layoutId)
        if (parent != null && attachToParent) parent.addView(view)
        return binding
    }

    fun <T : ViewDataBinding> setContentView(activity: Activity, @LayoutRes layoutId: Int): T {
        val view = LayoutInflater.from(activity).inflate(layoutId, null, false)
        val binding = bindView<T>(view, layoutId)
        activity.setContentView(view)
        return binding
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : ViewDataBinding> bindView(view: View, layoutId: Int): T {
        val binder = synchronized(binders) { binders[layoutId] }
            ?: throw IllegalArgumentException("View is not a binding layout")
        val binding = binder(view)
        synchronized(bindings) { bindings[view] = binding }
        return binding as T
    }
}
