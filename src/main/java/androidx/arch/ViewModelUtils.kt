/*
 * Adds shortcuts that fetch a ViewModel of the reified type from a store owner, a fragment's host
 * activity or a fragment. They use the default provider, a given factory, or a factory built
 * around a creator lambda. ViewModelProvider returns the stored instance when one exists for that
 * type and uses the factory only otherwise.
 */
package androidx.arch

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

@MainThread
inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel() = ViewModelProvider(this).get(T::class.java)
@MainThread
inline fun <reified T : ViewModel> viewModelProviderFactory(crossinline creator: () -> T) = object : ViewModelProvider.Factory {
    // Ignores modelClass and returns the creator's instance. The provider calls this only when its
    // store has no model of that type yet, so creator runs at most once per store.
    override fun <T : ViewModel> create(modelClass: Class<T>) = creator() as T
}
@MainThread
inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(crossinline creator: () -> T) = ViewModelProvider(this, viewModelProviderFactory(creator)).get(T::class.java)
/**
 * activity!! throws NullPointerException when the fragment is detached. The model lives in the
 * host activity's store, so every fragment of that activity gets the same instance.
 */
@MainThread
inline fun <reified T : ViewModel> Fragment.activityViewModel() = ViewModelProvider(activity!!).get(T::class.java)
@MainThread
inline fun <reified T : ViewModel> Fragment.activityViewModel(factory: ViewModelProvider.Factory ) = ViewModelProvider(activity!!, factory).get(T::class.java)
@MainThread
inline fun <reified T : ViewModel> Fragment.activityViewModel(crossinline creator: () -> T) = ViewModelProvider(activity!!, viewModelProviderFactory(creator)).get(T::class.java)
@MainThread
inline fun <reified T : ViewModel> FragmentActivity.viewModel() = ViewModelProvider(this).get(T::class.java)
@MainThread
inline fun <reified T : ViewModel> FragmentActivity.viewModel(factory: ViewModelProvider.Factory ) = ViewModelProvider(this, factory).get(T::class.java)
@MainThread
inline fun <reified T : ViewModel> FragmentActivity.viewModel(crossinline creator: () -> T) = ViewModelProvider(this, viewModelProviderFactory(creator)).get(T::class.java)
/**
 * Uses the fragment's own store, so the instance is separate from the one activityViewModel
 * returns for the same type.
 */
@MainThread
inline fun <reified T : ViewModel> Fragment.viewModel() = ViewModelProvider(this).get(T::class.java)
@MainThread
inline fun <reified T : ViewModel> Fragment.viewModel(factory: ViewModelProvider.Factory ) = ViewModelProvider(this, factory).get(T::class.java)
@MainThread
inline fun <reified T : ViewModel> Fragment.viewModel(crossinline creator: () -> T) = ViewModelProvider(this, viewModelProviderFactory(creator)).get(T::class.java)
