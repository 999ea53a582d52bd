// Stand-in for the data binding runtime's ViewDataBinding (androidx.databinding:databinding-runtime),
// which the build does not serve. Written from the app's callers; only the members they use.
package androidx.databinding

import android.view.View
import androidx.lifecycle.LifecycleOwner

/**
 * A binding over an inflated layout whose root is [root]. Bindings are written by hand and
 * registered with [DataBindingUtil.registerBinder], as no code is generated for this build.
 */
abstract class ViewDataBinding protected constructor(val root: View) {
    /**
     * The owner whose lifecycle bound LiveData follow; null means none.
     */
    open var lifecycleOwner: LifecycleOwner? = null
}
