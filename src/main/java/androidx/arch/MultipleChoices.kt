/*
 * Is a ViewModel that holds the current selection as a LiveData list. Each select call replaces
 * the whole list through setValue, which must run on the main thread, and observers receive every
 * new list.
 */
package androidx.arch

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

open class MultipleChoices<T> : ViewModel() {
    protected val choices = MutableLiveData<List<T>>()
    fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<List<T>>) = choices.observe(lifecycleOwner, observer)
    fun select(selection: List<T>) {
        choices.value = selection
    }
    fun select(vararg selection: T) {
        choices.value = listOf(*selection)
    }
}
