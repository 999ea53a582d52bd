/*
 * Adds helpers that connect LiveData to coroutines, lifecycle owners and TextView text. await
 * takes one value and then stops observing, while the other helpers keep an observer bound to the
 * owner's lifecycle and return it.
 */
package androidx.arch

import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * observeForever must run on the main thread. If the LiveData already holds a value, onChanged
 * runs while the observer is being registered and resumes at once.
 */
suspend fun <T> LiveData<T>.await(): T = withContext(Dispatchers.Main.immediate) {
    suspendCancellableCoroutine { continuation ->
        val observer = object : Observer<T> {
            override fun onChanged(value: T) {
                // Removing the observer first means it fires only once, so later values never
                // reach the finished continuation.
                removeObserver(this)
                continuation.resume(value)
            }
        }

        observeForever(observer)

        continuation.invokeOnCancellation {
            removeObserver(observer)
        }
    }
}
fun <T> LifecycleOwner.observe(liveData: LiveData<T>, block: (T) -> Unit): Observer<T> {
    return Observer<T> {
        block(it)
    }.also { liveData.observe(this, it) }
}
fun <T> LifecycleOwner.observeNotNull(liveData: LiveData<T>, block: (T) -> Unit): Observer<T> {
    return Observer<T> {
        if (it != null) {
            block(it)
        }
    }.also { liveData.observe(this, it) }
}
/**
 * The default owner is a cast of the view's context, which throws ClassCastException when that
 * context is not a LifecycleOwner.
 */
fun TextView.observe(src: LiveData<CharSequence>, lifecycleOwner: LifecycleOwner = context as LifecycleOwner) = lifecycleOwner.observe(src) {
    text = it
}
fun <T> TextView.observe(src: LiveData<T>, lifecycleOwner: LifecycleOwner = context as LifecycleOwner, getter: T.() -> CharSequence) = lifecycleOwner.observe(src) {
    text = getter(it)
}
