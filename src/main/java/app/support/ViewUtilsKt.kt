/*
 * Builds and styles Android views for list-style screens: title/value and checkbox rows, card
 * sections, text and edit-text styles, outline buttons, check and agree icons, spaced dividers and
 * a Lottie view factory. The row and section builders create each child through the view factories
 * and attach it with its default params. They configure it, run the caller's lambda, and only then
 * set the final LinearLayout params. Sizes pass through dpToPx, so the numbers given are dp.
 */
package app.support

import com.airbnb.lottie.LottieAnimationView
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.widget.TextViewCompat
import animation.ViewAnimator
import bitmap.applyStroke
import bitmap.defaultDividerColor
import cn.xczx.wojiasu.R
import window.insets.buildInsets
import ui.factories.OverlayFrameLayout as FrameLayoutView
import ui.factories.LinearLayoutView
import ui.factory.ViewHelper.addView as addToParent
import ui.factories.ViewFactories.frameLayout as frameLayoutFactory
import ui.factories.ViewFactories.verticalLayout as linearLayoutFactory
import ui.factory.ViewHelper.getContext as managerContext
import ui.style.DimenCache.DEFAULT.getIntValue as dpToPx
import ui.style.DimenCache.DEFAULT.getValue as dpToPxFloat
import ui.style.checkedStateDrawable
import ui.style.scaledDrawable
import app.util.runSafely
import viewext.setCursorColor
import viewext.setDrawableLeft
import viewext.setDrawableRight
import viewext.setSingleLineEllipsis
import viewext.setOnEditorAction
import viewext.setOnLeftDrawableClickListener
import viewext.setTypefaceStyle
import ui.factory.ViewFactory.checkBox as checkBoxFactory
import ui.factory.findChildOfType
import ui.factory.hideKeyboard
import ui.factory.ViewHelper.setStartPadding
import ui.factory.ViewFactory.textView as textViewFactory
import ui.factory.ViewHelper.wrapContext

fun View.buildDefaultInsets() = buildInsets {
    applyFlags(
        ime = true,
    ) {
        applyFlags(bottom = true)
    }
}

/**
 * Auto-sizes uniformly between minSize and maxSize in sp with a 1 sp step; minSize 12 and maxSize
 * 18 allow any of 12, 13 up to 18 sp.
 */
fun TextView.setAutoSizeText(minSize: Int, maxSize: Int) {
    setSingleLineEllipsis()
    // Runs after setSingleLineEllipsis so horizontal scrolling ends up off, whatever that call
    // set.
    setHorizontallyScrolling(false)
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
        this,
        minSize.toInt(),
        maxSize.toInt(),
        1,
        TypedValue.COMPLEX_UNIT_SP
    )
}

fun TextView.styleText(@ColorInt color: Int, textSize: Float): TextView = apply {
    gravity = Gravity.CENTER
    setSingleLineEllipsis()
    this.textSize = textSize
    setTextColor(color)
    setTypefaceStyle(Typeface.BOLD)
}

/**
 * Adds a row of at least 48 dp to this layout. The label sits on the left with an optional 24 dp
 * icon, and the value sits at the end with an optional 16 dp arrow.
 */
inline fun LinearLayoutView.createTitleValueRow(
    @DrawableRes iconRes: Int?,
    text: CharSequence,
    value: CharSequence?,
    hasArrow: Boolean = true,
    onClick: (FrameLayoutView, TextView, TextView) -> Unit
): FrameLayout {
    val row = frameLayoutFactory(wrapContext(managerContext(this), 0))
    addToParent(this, row, row.layoutParams)
    row.minimumHeight = dpToPx(48)

    val textView = textViewFactory(wrapContext(managerContext(row), 0))
    addToParent(row, textView, textView.layoutParams)
    textView.text = null
    if (iconRes != null) {
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.compoundDrawablePadding = dpToPx(8)
        textView.setDrawableLeft(
            textView.context.scaledDrawable(
                iconRes,
                dpToPx(24),
                dpToPx(24)
            )
        )
    }
    textView.textSize = 16f
    textView.setTextColor(Color.BLACK)
    textView.text = text
    textView.layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        gravity = Gravity.CENTER_VERTICAL
    }

    val subView = textViewFactory(wrapContext(managerContext(row), 0))
    addToParent(row, subView, subView.layoutParams)
    subView.text = null
    if (hasArrow) {
        subView.gravity = Gravity.CENTER_VERTICAL
        subView.compoundDrawablePadding = dpToPx(8)
        subView.setDrawableRight(
            subView.context.scaledDrawable(
                R.drawable.more,
                dpToPx(16),
                dpToPx(16)
            )
        )
    }
    subView.textSize = 14f
    subView.setTextColor(Color.parseColor("#999999"))
    subView.text = value
    subView.layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
    }

    // onClick runs before the final layout params are assigned, so any params it sets on the row
    // are replaced; since the function is inline, a bare return in it returns from the caller and
    // skips that assignment.
    onClick(row, textView, subView)
    row.layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    return row
}

/**
 * Same layout as createTitleValueRow, but with an applyCheckIcons checkbox at the end whose state
 * is set to checked after styling.
 */
inline fun LinearLayoutView.createCheckboxRow(
    @DrawableRes iconRes: Int?,
    text: CharSequence,
    checked: Boolean,
    onClick: (FrameLayoutView, TextView, CheckBox) -> Unit
): FrameLayout {
    val row = frameLayoutFactory(wrapContext(managerContext(this), 0))
    addToParent(this, row, row.layoutParams)
    row.minimumHeight = dpToPx(48)

    val textView = textViewFactory(wrapContext(managerContext(row), 0))
    addToParent(row, textView, textView.layoutParams)
    textView.text = null
    if (iconRes != null) {
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.compoundDrawablePadding = dpToPx(8)
        textView.setDrawableLeft(
            textView.context.scaledDrawable(
                iconRes,
                dpToPx(24),
                dpToPx(24)
            )
        )
    }
    textView.textSize = 16f
    textView.setTextColor(Color.BLACK)
    textView.text = text
    textView.layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        gravity = Gravity.CENTER_VERTICAL
    }

    val checkbox = checkBoxFactory(wrapContext(managerContext(row), 0))
    addToParent(row, checkbox, checkbox.layoutParams)
    checkbox.text = null
    checkbox.isChecked = false
    checkbox.gravity = Gravity.CENTER_VERTICAL
    checkbox.applyCheckIcons()
    setStartPadding(checkbox, dpToPx(10))
    checkbox.setTextColor(Color.BLACK)
    checkbox.textSize = 16f
    checkbox.isChecked = checked
    checkbox.layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
    }

    onClick(row, textView, checkbox)
    row.layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    return row
}

fun View.applyCardStyle() {
    apply {
        minimumHeight = dpToPx(72)
        setBackgroundResource(R.drawable.shadow)
        // Each setPadding call keeps the other axis, and the second reads the 25 dp sides the
        // first just set, so the net padding is 25 dp left and right and 20 dp top and bottom.
        setPadding(dpToPx(25), paddingTop, dpToPx(25), paddingBottom)
        setPadding(paddingLeft, dpToPx(20), paddingRight, dpToPx(20))
    }
}

/**
 * content runs with the new section as receiver, so rows it builds are added inside the card
 * rather than to this layout.
 */
inline fun LinearLayoutView.buildSection(content: LinearLayoutView.() -> Unit) {
    val section = linearLayoutFactory(wrapContext(managerContext(this), 0))
    addToParent(this, section, section.layoutParams)
    section.applyCardStyle()
    section.content()
    section.layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
}

/**
 * lazy holds one factory lambda; each call still creates a new view that loads images from the
 * images assets folder and plays only while attached.
 */
val animationFactory: (Context) -> LottieAnimationView by lazy {
    { context: Context ->
        object : LottieAnimationView(context) {
            init {
                setImageAssetsFolder("images")
            }

            // playAnimation() runs after the super attach call, and cancelAnimation() before the super detach call.
            override fun onAttachedToWindow() {
                super.onAttachedToWindow()
                playAnimation()
            }

            override fun onDetachedFromWindow() {
                cancelAnimation()
                super.onDetachedFromWindow()
            }
        }
    }
}

/**
 * Gives an edit field white text, hint and a 1 dp cursor, no background, select-all on focus and a
 * single ellipsized line; textSize is in sp and defaults to 14.
 */
fun TextView.styleEditText(textSize: Float = 14f): TextView {
    background = null
    gravity = Gravity.CENTER_VERTICAL
    compoundDrawablePadding = dpToPx(5)
    setCursorColor(Color.WHITE, dpToPx(1))
    setSelectAllOnFocus(true)
    setSingleLineEllipsis()
    highlightColor = 0xFFDC00FF.toInt()
    setHintTextColor(Color.WHITE)
    hint = "请输入"
    setTextColor(Color.WHITE)
    this.textSize = textSize
    return this
}

/**
 * Replaces the background with a GradientDrawable from applyStroke and sets 16 dp horizontal
 * padding while keeping the vertical padding.
 */
fun View.applyOutlineButton(): View = apply {
    background = GradientDrawable().applyStroke(
        0xFF39005F.toInt(),
        dpToPxFloat(25),
        dpToPx(1),
        0xFF39005F.toInt(),
        0f, 0f,
        Paint.Join.MITER,
        Paint.Cap.BUTT
    )
    setPadding(dpToPx(16), paddingTop, dpToPx(16), paddingBottom)
}

fun TextView.setAgreeIcon(checked: Boolean) {
    val iconRes = if (checked) R.drawable.agree_on else R.drawable.agree_off
    setDrawableLeft(context.scaledDrawable(iconRes, dpToPx(24), dpToPx(24)))
}

/**
 * clickYou fires from a tap on the left drawable, or from an ordinary click while the text has no
 * selection, since getSelectionStart and getSelectionEnd are both -1 only then.
 */
fun TextView.setOnClickAction(clickYou: () -> Unit): TextView {
    setOnLeftDrawableClickListener {
        clickYou.invoke()
    }
    setOnClickListener {
        if (selectionStart == -1 && selectionEnd == -1) {
            clickYou.invoke()
        }
    }
    return this
}

/**
 * The !! operators make this throw if either 24 dp icon cannot be loaded.
 */
fun CompoundButton.applyCheckIcons() {
    buttonDrawable = checkedStateDrawable(
        context.scaledDrawable(
            R.drawable.checked_on,
            dpToPx(24),
            dpToPx(24)
        )!!,
        context.scaledDrawable(
            R.drawable.checked_off,
            dpToPx(24),
            dpToPx(24)
        )!!
    )
}

/**
 * addBase true shows dividers at the start, between children and at the end; false shows them only
 * between, so three children get four dividers versus two.
 */
fun LinearLayout.applyDividers(
    space: Int = dpToPx(10),
    @ColorInt color: Int = defaultDividerColor(),
    addBase: Boolean = false
): LinearLayout = applyDividersWithSpacing(
    space, color,
    if (addBase) LinearLayout.SHOW_DIVIDER_BEGINNING or LinearLayout.SHOW_DIVIDER_MIDDLE or LinearLayout.SHOW_DIVIDER_END
    else LinearLayout.SHOW_DIVIDER_MIDDLE
)

fun LinearLayout.applyDividersWithSpacing(
    space: Int,
    @ColorInt color: Int,
    showDividers: Int
): LinearLayout {
    this.showDividers = showDividers
    // A plain ColorDrawable reports no intrinsic size, so both dimensions return space, giving
    // dividers of that thickness in either orientation.
    dividerDrawable = object : ColorDrawable(color) {
        override fun getIntrinsicHeight(): Int = space
        override fun getIntrinsicWidth(): Int = space
    }
    return this
}

/**
 * Focuses the view itself if it is a TextView, or a TextView found by findChildOfType inside a
 * ViewGroup; any other view just gets the message and the animation.
 */
fun View.focusAndNotify(message: CharSequence, flashDuration: Long = 800) {
    when (this) {
        is TextView -> requestFocus()
        is ViewGroup -> findChildOfType(TextView::class.java, null)?.requestFocus()
    }
    showMessage(message)
    animateFadeIn(flashDuration)
}

fun View.animateFadeIn(flashDuration: Long) {
    ViewAnimator.animate(this)
        .setDuration(flashDuration)
        .start()
}

fun TextView.setEnterKeyAction(onPressed: () -> Unit) {
    setOnEditorAction { textView, _ ->
        textView.hideKeyboard()
        // The keyboard is hidden before the callback runs, and the listener reports the action
        // handled by returning true.
        onPressed.runSafely()
        true
    }
}
