/*
 * Extends TextView with cursor styling, compound-drawable access and clicks, editor-action
 * dispatch, focus-listener chaining, a clear-button validation flow and layout presets. Cursor
 * changes use the public API on newer SDKs and otherwise write private fields on the TextView and
 * on the object read through the editor property. attachValidation ties a button's visibility to
 * the field's focus and text through a TextWatcher, a chained focus listener and one direct check
 * at bind time; bindValidator adds a validate, clear, then notify step on the button's click. Most
 * setters return the receiver so calls chain.
 */
package viewext

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import app.util.callSafely2
import app.util.callSafely1
import kotlin.jvm.JvmOverloads
import kotlinx.reflect.memberCache
import kotlinx.reflect.setFieldValue
import movement.CustomMovementMethod
import ui.factory.ViewHelper
import ui.style.fixedWidthColorDrawable
import util.extensions.isNotNullOrEmpty

/**
 * Returns without changes when editor is null. From P on, the cursor drawable is the single field
 * mDrawableForCursor; before that, mCursorDrawable holds an array, filled here with the same
 * drawable twice, and a null drawable stores a null array.
 */
fun TextView.updateCursorDrawable(drawable: Drawable?) {
    val editor = this.editor ?: return
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
            editor.setFieldValue(editor.javaClass, "mDrawableForCursor", drawable)
        }
        else -> {
            editor.setFieldValue(editor.javaClass, "mCursorDrawable",
                drawable?.let { arrayOf(it, it) })
        }
    }
}

fun TextView.setCursorDrawable(cursor: Drawable): TextView = apply {
    when {
        // On Q and later the public textCursorDrawable property is used.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
            textCursorDrawable = cursor
        }
        else -> {
            // Below Q both the TextView's mCursorDrawable field and the editor's field are
            // written, the latter through updateCursorDrawable.
            this.setFieldValue(TextView::class.java, "mCursorDrawable", cursor)
            updateCursorDrawable(cursor)
        }
    }
}

fun TextView.setCursorColor(@ColorInt color: Int, cursorWidth: Int): TextView =
    setCursorDrawable(fixedWidthColorDrawable(color, cursorWidth))

@set:JvmName("assignDrawableLeft")
var TextView.drawableLeft: Drawable?
    get() = compoundDrawables[0]
    set(value) = compoundDrawables.let {
        setCompoundDrawablesWithIntrinsicBounds(value, it[1], it[2], it[3])
    }

/**
 * Index 2 is the right slot; the same JvmName rule avoids a clash with setDrawableRight.
 */
@set:JvmName("assignDrawableRight")
var TextView.drawableRight: Drawable?
    get() = compoundDrawables[2]
    set(value) = compoundDrawables.let {
        setCompoundDrawablesWithIntrinsicBounds(it[0], it[1], value, it[3])
    }

@set:JvmName("assignDrawableTop")
var TextView.drawableTop: Drawable?
    get() = compoundDrawables[1]
    set(value) = compoundDrawables.let {
        setCompoundDrawablesWithIntrinsicBounds(it[0], value, it[2], it[3])
    }

fun TextView.setDrawableLeft(drawable: Drawable?) {
    drawableLeft = drawable
}

fun TextView.setDrawableRight(drawable: Drawable?) {
    drawableRight = drawable
}

fun TextView.setDrawableTop(drawable: Drawable?) {
    drawableTop = drawable
}

/**
 * Reads and writes the TextView's private mEditor field through memberCache and setFieldValue; a
 * null result makes updateCursorDrawable return without changes.
 */
var TextView.editor: Any?
    get() = TextView::class.java.memberCache().getFieldValue(this, "mEditor", Any::class.java)
    set(editor) {
        this.setFieldValue(TextView::class.java, "mEditor", editor)
    }

/**
 * An unknown actionId, or a null result from callSafely2, yields false, so the listener does not
 * report the action as consumed.
 */
private fun TextView.dispatchEditorAction(
    callbacks: Map<Int, (TextView, KeyEvent) -> Boolean>,
    actionId: Int,
    event: KeyEvent
): Boolean = callbacks[actionId]?.callSafely2(this, event) ?: false

/**
 * Pairs become a map, so a repeated action id keeps the last handler. The unchecked cast widens
 * the first parameter to TextView; it holds because the listener is passed the view it was set on,
 * which is the T receiver. Each call replaces the previous editor-action listener.
 */
@Suppress("UNCHECKED_CAST")
fun <T : TextView> T.setOnEditorActionHandlers(vararg handlers: Pair<Int, (T, KeyEvent) -> Boolean>) {
    val callbacks = handlers.toMap() as Map<Int, (TextView, KeyEvent) -> Boolean>
    setOnEditorActionListener { view, actionId, event ->
        view.dispatchEditorAction(callbacks, actionId, event)
    }
}

/**
 * Binds only IME_ACTION_DONE; every other action returns false.
 */
fun <T : TextView> T.setOnEditorAction(callback: (T, KeyEvent) -> Boolean) =
    setOnEditorActionHandlers(EditorInfo.IME_ACTION_DONE to callback)

@SuppressLint("ClickableViewAccessibility")
@Suppress("UNUSED")
fun TextView.setOnLeftDrawableClickListener(click: View.OnClickListener): TextView = apply {
    setOnTouchListener { view, event ->
        val textView = view as TextView
        val leftDrawable = compoundDrawables[0]
        when {
            leftDrawable != null
                    && leftDrawable.intrinsicWidth > 0
                    && leftDrawable.intrinsicHeight > 0
                    && event.action == MotionEvent.ACTION_DOWN -> {
                // The hit zone runs from the first value of ViewHelper.locationOf to that plus
                // totalPaddingLeft, which spans the drawable, its padding and the left padding;
                // e.g. 100 and totalPaddingLeft 48 accept rawX 100 through 148.
                val left = ViewHelper.locationOf(textView)[0].toFloat()
                val drawableEndX = left + textView.totalPaddingLeft
                val rawX = event.rawX
                when {
                    left <= rawX && rawX <= drawableEndX -> {
                        click.onClick(textView)
                        // Returning true consumes the down event, so the view's own onTouchEvent
                        // does not receive it.
                        true
                    }
                    else -> false
                }
            }
            else -> false
        }
    }
}

@SuppressLint("ClickableViewAccessibility")
@Suppress("UNUSED")
fun TextView.setOnRightDrawableClickListener(click: View.OnClickListener): TextView = apply {
    setOnTouchListener { view, event ->
        val textView = view as TextView
        val rightDrawable = compoundDrawables[2]
        when {
            rightDrawable != null
                    && rightDrawable.intrinsicWidth > 0
                    && rightDrawable.intrinsicHeight > 0
                    && event.action == MotionEvent.ACTION_DOWN -> {
                // The zone runs from right minus totalPaddingRight to right, where right is the
                // located x plus the width; e.g. x 0, width 400 and totalPaddingRight 60 accept
                // rawX 340 through 400.
                val right = (ViewHelper.locationOf(textView)[0] + textView.width).toFloat()
                val drawableStartX = right - textView.totalPaddingRight
                val rawX = event.rawX
                when {
                    drawableStartX <= rawX && rawX <= right -> {
                        click.onClick(textView)
                        true
                    }
                    else -> false
                }
            }
            else -> false
        }
    }
}

/**
 * An existing, different listener is wrapped so the old one runs first, then the new one.
 * return@apply skips the final assignment, which would otherwise replace the wrapper with only the
 * new listener. When the same listener is passed again, return@let falls through and the
 * assignment sets it unchanged. Repeated calls nest wrappers.
 */
fun TextView.chainFocusChangeListener(listener: View.OnFocusChangeListener): TextView = apply {
    onFocusChangeListener?.let { oldListener ->
        // Detect for changes
        if (oldListener == listener) {
            return@let
        }
        val newListener = View.OnFocusChangeListener { view, hasFocus ->
            oldListener.onFocusChange(view, hasFocus)
            listener.onFocusChange(view, hasFocus)
        }
        onFocusChangeListener = newListener
        return@apply
    }
    onFocusChangeListener = listener
}

/**
 * The button is visible when forceEnabled, or when it is enabled, hasFocus is true and
 * isNotNullOrEmpty holds for the text; the caller's own focus listener is forwarded afterwards.
 */
private fun updateValidationState(
    button: View,
    forceEnabled: Boolean,
    textView: TextView,
    oldListener: View.OnFocusChangeListener?,
    view: View,
    hasFocus: Boolean
) {
    ViewHelper.setVisible(button, forceEnabled || (button.isEnabled
        && hasFocus && textView.text.isNotNullOrEmpty()))
    oldListener?.onFocusChange(view, hasFocus)
}

@Suppress("UNUSED")
@JvmOverloads
fun TextView.bindValidator(
    button: View,
    forceEnabled: Boolean = false,
    onFocusChangeListener: View.OnFocusChangeListener? = null,
    validation: ((TextView) -> Boolean)? = null,
    onValidationPassed: ((TextView) -> Unit)? = null
) = attachValidation(button, forceEnabled, onFocusChangeListener) {
    if (validation?.callSafely1(it) != false) {
        // The text is cleared before onValidationPassed runs, so that callback sees the emptied
        // field.
        it.clearText()
        onValidationPassed?.invoke(it)
    }
}

@JvmOverloads
fun TextView.attachValidation(
    button: View,
    forceEnabled: Boolean = false,
    onFocusChangeListener: View.OnFocusChangeListener? = null,
    onClick: (TextView) -> Unit
): TextView {
    // Bind text field for validation
    addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
        override fun beforeTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(p0: Editable?) {
            // Note: Remove the error indicator from previous
            error = null
            ViewHelper.setVisible(button, forceEnabled
                || (button.isEnabled
                && hasFocus() && text.isNotNullOrEmpty()))
        }
    })

    // Going through chainFocusChangeListener keeps a focus listener already on the view running;
    // the passed onFocusChangeListener is forwarded separately by updateValidationState.
    chainFocusChangeListener { view, hasFocus ->
        updateValidationState(button, forceEnabled,
            this, onFocusChangeListener, view, hasFocus)
    }

    button.setOnClickListener {
        // Focus returns to the field before onClick, so when bindValidator clears the text the
        // watcher evaluates the rule with hasFocus true.
        requestFocus()
        onClick(this)
    }

    ViewHelper.setVisible(button, forceEnabled
        || (button.isEnabled && hasFocus() && text.isNotNullOrEmpty()))
    return this
}

fun TextView.clearText(): TextView = apply {
    // Assigning text fires TextWatchers, so attachValidation's watcher re-evaluates the button at
    // once.
    text = ""
}

/**
 * A transparent highlight color hides selection and pressed-link highlighting;
 * CustomMovementMethod replaces the movement method.
 */
fun TextView.disableHighlight() = apply {
    movementMethod = CustomMovementMethod
    highlightColor = Color.TRANSPARENT
}

/**
 * A marquee only scrolls while the view is selected, hence isSelected; a repeat limit of -1 makes
 * it repeat indefinitely. The single-line reset also turns font padding off.
 */
fun TextView.setMarquee() {
    setHorizontallyScrolling(true)
    setSingleLineEllipsis(false, TextUtils.TruncateAt.MARQUEE)
    marqueeRepeatLimit = -1
    isSelected = true
    isFocusable = true
    isFocusableInTouchMode = true
}

/**
 * Turning horizontal scrolling off lets lines wrap, so ScrollingMovementMethod scrolls the content
 * vertically.
 */
fun TextView.setScrollable() = apply {
    setHorizontallyScrolling(false)
    movementMethod = ScrollingMovementMethod.getInstance()
}

/**
 * Single-line mode, maxLines and lines are all set to one so none of them leaves a taller layout,
 * and line spacing is reset to no extra space and a multiplier of 1.
 */
fun TextView.setSingleLineEllipsis(
    includeFontPadding: Boolean = false,
    ellipsize: TextUtils.TruncateAt = TextUtils.TruncateAt.END
) {
    this.includeFontPadding = includeFontPadding
    isSingleLine = true
    maxLines = 1
    setLines(1)
    this.ellipsize = ellipsize
    setLineSpacing(0F, 1F)
}

@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
fun TextView.appendFilters(vararg filter: InputFilter) {
    filters += filter
}

@JvmOverloads
fun TextView.setReadOnly(readOnly: Boolean = true): TextView = apply {
    isFocusable = !readOnly
    isFocusableInTouchMode = !readOnly
    isClickable = !readOnly
    isLongClickable = !readOnly
    isCursorVisible = !readOnly
}

/**
 * Typeface.defaultFromStyle uses the default family, so any custom font on the view is replaced.
 */
fun TextView.setTypefaceStyle(textStyle: Int): TextView = apply {
    typeface = Typeface.defaultFromStyle(textStyle)
}
