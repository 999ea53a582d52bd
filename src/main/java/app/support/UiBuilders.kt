/*
 * Builds the app's recurring screen widgets in code: back button, version label, search bar with
 * clear button, rounded and outlined buttons, a scroll view, the logo and weighted fillers. Each
 * builder follows the same path. It makes the view from the parent's wrapped context through
 * ViewFactory or ViewFactories and adds it with the view's own layout params. It then styles the
 * view, runs the caller's lambda, and often sets layout params of the parent's type last. Whether
 * the caller's lambda runs before or after that last step decides whether its layout changes
 * survive. The buttons build on createCenteredText, the search bar combines createFrameLayout,
 * createEditText and createClearButton, and the top-level extensions forward to the object's
 * methods.
 */
package app.support

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.ColorInt
import app.packages.AppInfo
import app.text.build
import app.util.runSafely1
import bitmap.applyStroke
import bitmap.flagClear
import cn.xczx.wojiasu.R
import ui.factories.LinearLayoutView
import ui.factories.OverlayFrameLayout
import ui.factories.ScrollContainer
import ui.factories.ViewFactories
import ui.factory.LayoutParamsHelper as LayoutHelper
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.ColorStateListBuilder
import ui.style.DimenCache
import ui.style.Dimens
import ui.style.enabledStateDrawable
import ui.style.pressedStateDrawable
import ui.style.roundRectDrawable
import ui.style.scaledDrawable
import ui.style.uniformRadii
import ui.style.colorState as buildColorStates
import viewext.bindValidator
import viewext.disableHighlight
import viewext.setDrawableLeft
import viewext.setSingleLineEllipsis as applySingleLine
import viewext.setTypefaceStyle

/**
 * 无处不在的自定义视图的工厂方法都定义在这里
 */
object UiBuilders {
    /**
     * Built on the first read through getFactory() or cardView; Kotlin's lazy is synchronized by
     * default, so concurrent first reads still evaluate FactorySupplier once, and every later call
     * to the returned function makes a new BaseCardView.
     */
    @JvmStatic
    private val factoryLazy: Lazy<(Context) -> BaseCardView> =
        lazy(FactorySupplier)

    @JvmStatic
    fun getFactory(): (Context) -> BaseCardView = factoryLazy.value

    /**
     * The blur card factory under the name the screens use; the same function as getFactory().
     */
    @JvmStatic
    val cardView: (Context) -> BaseCardView
        get() = getFactory()

    /**
     * Gives a page root the dark purple backdrop that the blur cards above it sample.
     */
    @JvmStatic
    fun prepareRoot(container: OverlayFrameLayout) {
        // The first color fills the top and the second the bottom; a new drawable replaces
        // whatever background the container had.
        container.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(0xFF39005F.toInt(), 0xFF12001E.toInt())
        )
    }

    /**
     * 创建带返回图标和标题的按钮，点击时调用 [onClick]。
     */
    @JvmStatic
    fun createBackButton(parent: OverlayFrameLayout, text: CharSequence, isDark: Boolean, onClick: () -> Unit): TextView {
        // The view is added with the params it came with and only gets FrameLayout params at the
        // end of the apply block, so the back button always ends up vertically centered with the
        // left margin from DimenCache for 16.
        val button = ViewFactory.textView(ViewHelper.wrapContext(ViewHelper.getContext(parent), 0))
        ViewHelper.addView(parent, button, button.layoutParams)
        return (button as TextView).apply {
            this.text = null
            this.gravity = Gravity.CENTER_VERTICAL
            compoundDrawablePadding = DimenCache.DEFAULT.getIntValue(8)
            // isDark chooses the white arrow together with white text, or the black arrow with
            // black text, so icon and title always match.
            setDrawableLeft(
                    context.scaledDrawable(
                        if (isDark) R.drawable.backward_white else R.drawable.backward_black,
                        DimenCache.DEFAULT.getIntValue(24),
                        DimenCache.DEFAULT.getIntValue(24)
                )
            )
            textSize = 20f
            setTextColor(if (isDark) Color.WHITE else Color.BLACK)
            this.text = text
            setOnClickListener { invokeClick(onClick) }
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = DimenCache.DEFAULT.getIntValue(16)
            }
        }
    }

    /**
     * Calls the caller's callback directly; nothing here catches an exception thrown by onClick.
     */
    private fun invokeClick(onClick: () -> Unit) {
        onClick.invoke()
    }

    /**
     * 创建并初始化一个版本号显示控件。
     *
     * @param container 父容器，新创建的版本号视图将被添加到这个容器中。
     * @param hintColor 版本号文本的颜色，默认为 -1929379841。
     * @return 返回创建的版本号TextView视图。
     */
    @JvmStatic
    fun createVersionLabel(container: OverlayFrameLayout, @ColorInt hintColor: Int = -1929379841): TextView {
        val rawView = ViewFactory.textView(ViewHelper.wrapContext(ViewHelper.getContext(container), 0))
        ViewHelper.addView(container, rawView, rawView.layoutParams)
        val versionView = (rawView as TextView).apply {
            text = null
            setPadding(DimenCache.DEFAULT.getIntValue(18), paddingTop, DimenCache.DEFAULT.getIntValue(18), paddingBottom)
            disableHighlight()
            gravity = Gravity.CENTER_VERTICAL
            textSize = 12f
        }
        // The label text is built only after versionView exists, because ContextClickHandler keeps
        // that view to reach its context when the update link is tapped.
        versionView.text =
        build {
            append("当前版本 v" + AppInfo.versionName)
            setForegroundColor(hintColor)
            append("    检查更新")
            setClickable(false, -2359041, ContextClickHandler(versionView))
            appendNewLine()
        }
        // Set last, so the label always sits centered at the bottom of the container whatever
        // params it was added with.
        versionView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = DimenCache.DEFAULT.getIntValue(20)
        }
        return versionView
    }

    /**
     * 创建输入框右侧的清除按钮，[config] 不为空时对其进行自定义。
     */
    @JvmStatic
    fun createClearButton(container: OverlayFrameLayout, config: ((ImageView) -> Unit)?): ImageView {
        val rawView = ViewFactory.imageView(ViewHelper.wrapContext(ViewHelper.getContext(container), 0))
        ViewHelper.addView(container, rawView, rawView.layoutParams)
        val clearView = (rawView as ImageView).apply {
            setImageDrawable(null)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        // The icon is scaled to the DimenCache size for 20 inside a box sized for 30, and
        // CENTER_INSIDE keeps it centered, leaving the size for 5 free on each side.
        clearView.setImageDrawable(clearView.context.scaledDrawable(R.drawable.clear, DimenCache.DEFAULT.getIntValue(20), DimenCache.DEFAULT.getIntValue(20)))
        // config runs before the layout params are replaced, so image or listener changes from
        // config stay, but any layout params it sets are overwritten by the next statement.
        config?.let { it.runSafely1(clearView) }
        clearView.layoutParams = FrameLayout.LayoutParams(DimenCache.DEFAULT.getIntValue(30), DimenCache.DEFAULT.getIntValue(30)).apply {
            // END gravity pins the button to the trailing edge of the frame, which in
            // createSearchBar is over the end of the full-size edit text.
            gravity = Gravity.CENTER_VERTICAL or Gravity.END
        }
        return clearView
    }

    /**
     * 创建一个按权重横向占满剩余空间的文本控件。
     */
    @JvmStatic
    fun createWeightedText(root: LinearLayoutView, @ColorInt color: Int = -6422345, creator: TextView.() -> Unit): TextView {
        val rawView = ViewFactory.textView(ViewHelper.wrapContext(ViewHelper.getContext(root), 0))
        ViewHelper.addView(root, rawView, rawView.layoutParams)
        val textView = rawView as TextView
        textView.text = null
        textView.styleText(color, 18f)
        // creator runs before the weighted params are set, so width, height or weight it assigns
        // are discarded: the text always gets width 0, weight 1 and full height, sharing the row
        // space left after unweighted siblings.
        creator.invoke(textView)
        textView.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply { weight = 1f }
        return textView
    }

    /**
     * 创建带清除按钮的搜索框容器。
     */
    @JvmStatic
    fun createSearchBar(
        container: ViewGroup,
        editor: (EditText.() -> Unit),  // 设置这个EditText的基本配置。它允许开发者通过 lambda 表达式来对 EditText 进行自定义，比如设置样式、监听事件等。
        clear: ((ImageView) -> Unit)? = null,  // 设置清除按钮的回调函数，允许对按钮进行自定义，比如修改图标、点击事件等。
        configure: (OverlayFrameLayout.() -> Unit)? = null,  // 设置整体 SearchBar 的回调函数，允许开发者干预搜索框容器的布局配置，比如调整尺寸、背景颜色等。
    ): FrameLayout {
        // The EditText is added before the clear button, and FrameLayout draws later children on
        // top, so the button overlays the field's end edge.
        return createFrameLayout(container) {
            val editText = createEditText(this, editor).apply {
                // This overrides any layout params the editor lambda set, because editor already
                // ran inside createEditText.
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

            editText.bindValidator(
                createClearButton(this, clear),
            )
            // Clipping is turned off so children drawn outside the frame's bounds or padding are
            // not cut off.
            this.clipChildren = false
            this.clipToPadding = false

            // configure runs last, after both children exist, so it can change the container's
            // size, background or params and can reach the field and button as children.
            configure?.let { it.runSafely1(this) }
        }
    }

    /**
     * 创建一个 FrameLayout 容器并用 [configure] 进行配置。
     */
    @JvmStatic
    fun createFrameLayout(
        container: ViewGroup,
        configure: OverlayFrameLayout.() -> Unit,
    ): FrameLayout {
        val rawView = ViewFactories.frameLayout(ViewHelper.wrapContext(ViewHelper.getContext(container), 0))
        ViewHelper.addView(container, rawView, rawView.layoutParams)

        val overlayView = rawView as OverlayFrameLayout
        // The applyOutlineButton styling comes before configure, so configure can override it.
        overlayView.applyOutlineButton()

        configure(overlayView)
        return overlayView
    }

    /**
     * 创建一个带有圆角的按钮。
     *
     * @param container 父容器，用于添加按钮视图。
     * @param bgRadius 按钮背景的圆角半径大小，默认为 `Dimens.defaultRadius()`。
     * @param config 按钮的配置回调函数，允许对按钮视图进行自定义处理。
     * @return 创建并配置好的 `TextView` 实例。
     */
    @JvmStatic
    fun createRoundedButton(container: ViewGroup, bgRadius: Float = Dimens.defaultRadius(), config: TextView.() -> Unit): TextView {
        // Inherits centered, single-line, bold, white 14sp text from createCenteredText; the
        // background is set inside that config, and config runs after it, so callers can override
        // text style and background alike.
        return createCenteredText(container) {
            // 根据提供的颜色和圆角半径创建不同状态下的圆角矩形背景
            val bgStates = enabledStateDrawable(
                pressedStateDrawable(
                    roundRectDrawable(450625791, uniformRadii(bgRadius), null, null),
                    roundRectDrawable(-2359041, uniformRadii(bgRadius), null, null),
                ),
                roundRectDrawable(-1249033, uniformRadii(bgRadius), null, null),
            )
            // 应用背景资源到按钮视图上
            this.background = bgStates
            // Runs after the background is set, so a caller's background replaces the state
            // drawable.
            config.invoke(this)
        }
    }

    /**
     * 创建一个铺满父容器的滚动视图。
     *
     * @param isFillViewport 是否填充视口
     * @param bottomMarginValue 底部外边距
     */
    @JvmStatic
    fun createScrollView(container: OverlayFrameLayout, isFillViewport: Boolean = false, bottomMarginValue: Int = 0, configure: ScrollContainer.() -> Unit): ScrollView {
        // Unlike the fixed-size builders, the size here comes from the parent: the params set at
        // the end always make the scroll view fill the container.
        val rawView = ViewFactories.scrollView(ViewHelper.wrapContext(ViewHelper.getContext(container), 0))
        ViewHelper.addView(container, rawView, rawView.layoutParams)
        val scrollView = (rawView as ScrollContainer).apply {
            ViewHelper.setBackgroundColor(this, -460552)
            // With isFillViewport true, ScrollView stretches its child to at least its own height,
            // so short content still fills the screen.
            this.isFillViewport = isFillViewport
        }
        // configure runs before the params below are set, so params it assigns are replaced by
        // MATCH_PARENT with the top margin from Dimens.scrollTopMargin() and the bottom margin
        // bottomMarginValue.
        configure(scrollView)
        return (rawView as ScrollView).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                topMargin = Dimens.scrollTopMargin()
                bottomMargin = bottomMarginValue
            }
        }
    }

    /**
     * 创建左上角的小号 Logo 图片。
     */
    @JvmStatic
    fun createLogoImage(container: OverlayFrameLayout): ImageView {
        val rawView = ViewFactory.imageView(ViewHelper.wrapContext(ViewHelper.getContext(container), 0))
        ViewHelper.addView(container, rawView, rawView.layoutParams)
        val imageView = (rawView as ImageView).apply {
            setImageDrawable(null)
            setImageResource(R.drawable.logo_small)
        }
        // Fixed box of the DimenCache sizes for 34 wide and 36 high, offset from the top by the
        // size for 33 and from the start edge by the size for 30.
        imageView.layoutParams = FrameLayout.LayoutParams(DimenCache.DEFAULT.getIntValue(34), DimenCache.DEFAULT.getIntValue(36)).apply {
            topMargin = DimenCache.DEFAULT.getIntValue(33)
            LayoutHelper.setStartMargin(this, DimenCache.DEFAULT.getIntValue(30))
        }
        return imageView
    }

    /**
     * 创建一个按权重占据剩余空间的 View。
     *
     * @param container 父布局，新创建的 View 将被添加到这个布局中。
     * @return 返回创建并配置好的 View 实例。
     */
    @JvmStatic
    fun createWeightedView(container: LinearLayoutView): View {
        // The view draws nothing; with both sizes 0 it grows only along the parent's orientation,
        // so in a horizontal row it gains width from the weight while its height stays 0.
        val rawView = ViewFactory.view(ViewHelper.wrapContext(ViewHelper.getContext(container), 0))
        // 将新创建的 View 添加到父布局中
        ViewHelper.addView(container, rawView, rawView.layoutParams)
        // 设置 View 的布局参数：宽度和高度均为 0，权重为 1
        rawView.layoutParams = LinearLayout.LayoutParams(0, 0).apply {
            weight = 1f // 设置权重为 1，使该 View 在布局中占据与其他权重为 1 的视图相等的空间
        }
        return rawView // 返回配置好的 View 实例
    }

    /**
     * 创建一个EditText并应用初始化和配置。
     *
     * @param container 父容器
     * @param init 自定义初始化函数，应用于EditText实例
     */
    @JvmStatic
    fun createEditText(container: ViewGroup, init: EditText.() -> Unit): EditText {
        // Unlike most builders here, no layout params are replaced afterwards, so the field keeps
        // the params it was added with unless init or the caller changes them.
        val rawView = ViewFactory.editText(ViewHelper.wrapContext(ViewHelper.getContext(container), 0))
        // 将新创建的EditText实例添加到容器中
        ViewHelper.addView(container, rawView, rawView.layoutParams)
        // 获取EditText的引用并进行样式设置
        val editTextView = (rawView as EditText).apply {
            // 清空文本内容
            text = null
            // 应用默认的编辑文本样式
            styleEditText()
            // 设置最小高度
            ViewHelper.setMinHeight(this, DimenCache.DEFAULT.getIntValue(30))
            // 应用自定义配置
            init()
        }

        // init ran after styleEditText and the minimum height, so either may have been changed by
        // the caller.
        return editTextView
    }

    /**
     * 创建一个带有描边和圆角的按钮。
     *
     * @param container 父容器，用于添加按钮视图。
     * @param bgRadius 按钮背景的圆角半径大小，默认为 `Dimens.defaultRadius()`。
     * @param configure 按钮的配置回调函数，允许对按钮视图进行自定义处理。
     * @return 创建并配置好的 `TextView` 实例。
     */
    @JvmStatic
    fun createOutlinedButton(container: ViewGroup, bgRadius: Float = Dimens.defaultRadius(), configure: TextView.() -> Unit): TextView {
        // The two stroked drawables differ only in stroke color; both take flagClear, the radius
        // bgRadius and a stroke width of the DimenCache size for 1, while the disabled state uses
        // a filled rounded rectangle instead.
        return createCenteredText(container) {
            // 设置正常、按下和禁用状态的背景
            this.background = enabledStateDrawable(
                pressedStateDrawable(
                    GradientDrawable().applyStroke(
                        flagClear,
                        bgRadius,
                        DimenCache.DEFAULT.getIntValue(1),
                        -526345,
                        0f,
                        0f,
                        Paint.Join.MITER,
                        Paint.Cap.BUTT,
                    ),
                    GradientDrawable().applyStroke(
                        flagClear,
                        bgRadius,
                        DimenCache.DEFAULT.getIntValue(1),
                        Color.BLACK,
                        0f,
                        0f,
                        Paint.Join.MITER,
                        Paint.Cap.BUTT,
                    )
                ),
                roundRectDrawable(-3684409, uniformRadii(bgRadius), null, null),
            )
            // 设置字体颜色状态列表
            this.setTextColor(buildColorStates(ButtonStateColors))
            // configure runs last, so it can replace the background or the text color states set
            // above.
            configure.invoke(this)
        }
    }

    /**
     * 创建居中、单行、加粗的白色文本控件。
     */
    @JvmStatic
    fun createCenteredText(parent: ViewGroup, config: TextView.() -> Unit): TextView {
        val rawView = ViewFactory.textView(ViewHelper.wrapContext(ViewHelper.getContext(parent), 0))
        ViewHelper.addView(parent, rawView, rawView.layoutParams)

        // config runs after all defaults, so any of them can be changed; layout params are left as
        // added, and the caller or parent sets the size.
        return (rawView as TextView).apply {
            text = null
            gravity = Gravity.CENTER
            applySingleLine()
            textSize = 14f
            setTextColor(Color.WHITE)
            setTypefaceStyle(Typeface.BOLD)

            config.invoke(this)
        }
    }

    /**
     * Lazy initializer for factoryLazy; ContextViewFactory is a stateless singleton, so
     * getFactory() hands out the same function instance on every call.
     */
    private object FactorySupplier : () -> (Context) -> BaseCardView {
        override fun invoke(): (Context) -> BaseCardView = ContextViewFactory

        private object ContextViewFactory : (Context) -> BaseCardView {
            override fun invoke(ctx: Context): BaseCardView {
                return BaseCardView(ctx)
            }
        }
    }

    /**
     * Ignores the text passed in and starts the update check with the label's context; if the
     * context is null, nothing happens.
     */
    private class ContextClickHandler(private val contextTextView: TextView) : Function1<CharSequence, Unit> {
        override fun invoke(message: CharSequence) {
            contextTextView.context?.let {
                startUpdateCheck(it)
            }
        }
    }

    /**
     * 描边按钮的文字颜色：禁用、按下和默认状态。
     */
    private object ButtonStateColors : (ColorStateListBuilder) -> Unit {
        /**
         * States are added disabled first, then pressed, then the default; in a ColorStateList the
         * first matching state wins, so a disabled button that is pressed shows the disabled
         * color.
         */
        override fun invoke(builder: ColorStateListBuilder) {
            builder.addState(-android.R.attr.state_enabled, -1711276033) // 已禁用状态
            builder.addState(android.R.attr.state_pressed, -16119286) // 按下状态
            builder.addDefaultColor(Color.BLACK) // 默认状态
        }
    }
}

/**
 * Extension forms of the [UiBuilders] widgets, for callers that build inside a parent. The
 * configs also take the widget as a parameter, so `{ text = x }` and `{ b -> }` both fit.
 */
fun ViewGroup.createRoundedButton(bgRadius: Float = Dimens.defaultRadius(), config: TextView.(TextView) -> Unit): TextView =
    UiBuilders.createRoundedButton(this, bgRadius) { config(this, this) }

/**
 * Same forwarding as createRoundedButton above: the button is passed both as receiver and as
 * argument to config.
 */
fun ViewGroup.createOutlinedButton(bgRadius: Float = Dimens.defaultRadius(), config: TextView.(TextView) -> Unit): TextView =
    UiBuilders.createOutlinedButton(this, bgRadius) { config(this, this) }

/**
 * The default color matches UiBuilders.createWeightedText, so leaving it out gives the same color
 * through either entry point.
 */
fun LinearLayoutView.createWeightedText(@ColorInt color: Int = -6422345, creator: TextView.(TextView) -> Unit): TextView =
    UiBuilders.createWeightedText(this, color) { creator(this, this) }

fun LinearLayoutView.createWeightedView(): View = UiBuilders.createWeightedView(this)

/**
 * configure still runs before the margins are set, as in UiBuilders.createScrollView.
 */
fun OverlayFrameLayout.createScrollView(
    isFillViewport: Boolean = false,
    bottomMarginValue: Int = 0,
    configure: ScrollContainer.(ScrollContainer) -> Unit
): ScrollView = UiBuilders.createScrollView(this, isFillViewport, bottomMarginValue) { configure(this, this) }

/**
 * Forwards the lambdas unchanged; no receiver-and-argument wrapping is needed because these
 * lambdas take no extra parameter.
 */
fun ViewGroup.createSearchBar(
    editor: (EditText.() -> Unit),
    clear: ((ImageView) -> Unit)? = null,
    configure: (OverlayFrameLayout.() -> Unit)? = null,
): FrameLayout = UiBuilders.createSearchBar(this, editor, clear, configure)
