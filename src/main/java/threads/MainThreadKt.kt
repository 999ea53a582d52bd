package threads

import android.os.Looper

/**
 * True when the calling thread runs the main looper.
 */
val isMainThread: Boolean
    get() = Looper.myLooper() == Looper.getMainLooper()
