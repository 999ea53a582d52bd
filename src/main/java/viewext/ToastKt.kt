/*
 * Builds and shows toasts whose message view is a styled TextView. show works only on the main
 * thread: it creates the toast, adds a message view when none exists, centers the text, applies
 * the caller's block and shows it; from another thread it posts itself through CallbackHandler and
 * returns false.
 */
package viewext

import android.content.Context
import android.os.Build
import android.os.CallbackHandler
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import kotlinx.reflect.memberCacheOfInstance
import threads.isMainThread
import ui.factory.findChildOfType
import ui.style.DimenCache

/**
 * Only a ViewGroup view is searched, first for any TextView child, then for android.R.id.message;
 * a view that is itself a TextView yields null.
 */
fun Toast.findMessageView(): TextView? = view?.let {
    when(it) {
        is ViewGroup -> it.findChildOfType(TextView::class.java, null)
            ?: it.findViewById<TextView>(android.R.id.message)
        else -> null
    }
}

val Toast.context: Context? get() = memberCacheOfInstance()
    .getFieldValue(this, "mContext", Context::class.java)

/**
 * The new TextView becomes the toast's view, replacing any previous one.
 */
fun Toast.createMessageView(context: Context) = TextView(context).apply {
    id = android.R.id.message
    maxWidth = DimenCache.DEFAULT.getIntValue(300)
    setPadding(DimenCache.DEFAULT.getIntValue(16), DimenCache.DEFAULT.getIntValue(12), DimenCache.DEFAULT.getIntValue(16), DimenCache.DEFAULT.getIntValue(12))
    elevation = DimenCache.DEFAULT.getValue(2)
    gravity = Gravity.CENTER
    maxLines = 2
    ellipsize = TextUtils.TruncateAt.END
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
            lineHeight = DimenCache.DEFAULT.getIntValue(20)
        }
        else -> setLineSpacing(DimenCache.DEFAULT.getValue(6), 1F)
    }
    textSize = 14F
}.also { view = it }

fun Toast.initMessageView(init: TextView.() -> Unit) = apply {
    // Context comes from the current view, then the toast's mContext field; if both are null, init
    // is skipped and the toast is returned unchanged.
    val textView = findMessageView() ?: createMessageView(view?.context ?: context ?: return this)
    init(textView)
}

@Suppress("SpellCheckingInspection")
fun Toast.setMessageGravity(gravity: Int) = initMessageView {
    this.gravity = gravity
}

private fun Context.showInternal(block: Toast.() -> Unit) {
    show(block)
}

@JvmName("show")
fun Context.show(block: Toast.() -> Unit): Boolean = when {
    isMainThread -> Toast(this).let { toast ->
        try {
            toast.apply {
                if (view == null) {
                    createMessageView(this@show)
                }
                // Gravity is set before block runs, so the block can override it.
                setMessageGravity(Gravity.CENTER_HORIZONTAL)
                block()
                show()
            }.let { true }
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }
    else -> {
        // Not on the main thread: post the call and report that nothing was shown yet
        CallbackHandler.post {
            showInternal(block)
        }
        false
    }
}
