package ui.factories

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout

/**
 * Factory functions for view creation.
 */

// Layout view factories with lazy initialization
private val gammaFactoryLazy = lazy { { context: Context -> AppWidgetHostContainer(context) } }
/**
 * Kotlin's lazy without a mode argument is synchronized, so even if several threads ask for a
 * factory for the first time at once, each function is built only once and then reused.
 */
private val alphaFactoryLazy = lazy { { context: Context -> AbsoluteLayoutView(context) } }
private val betaFactoryLazy = lazy { { context: Context -> ActionMenuLayout(context) } }
private val deltaFactoryLazy = lazy { { context: Context -> OverlayFrameLayout(context) } }
private val epsilonFactoryLazy = lazy { { context: Context -> GalleryView(context) } }
private val zetaFactoryLazy = lazy { { context: Context -> GridLayoutView(context) } }
private val etaFactoryLazy = lazy { { context: Context -> GridListView(context) } }
private val thetaFactoryLazy = lazy { { context: Context -> HorizontalScrollContainer(context) } }
private val iotaFactoryLazy = lazy { { context: Context -> ImageSwitcherView(context) } }
private val kappaFactoryLazy = lazy { { context: Context -> LinearLayoutView(context) } }
private val lambdaFactoryLazy = lazy { { context: Context -> RadioGroupView(context) } }
private val muFactoryLazy = lazy { { context: Context -> RelativeLayoutView(context) } }
private val nuFactoryLazy = lazy { { context: Context -> ScrollContainer(context) } }
private val xiFactoryLazy = lazy { { context: Context -> TableLayoutView(context) } }
private val omicronFactoryLazy = lazy { { context: Context -> TableRowView(context) } }

// Public accessor functions that trigger lazy initialization on first access
fun getDeltaFactory(): (Context) -> OverlayFrameLayout = deltaFactoryLazy.value
/**
 * Each accessor returns the same function instance on every call. Only that function is cached;
 * each invocation of it constructs a new view bound to the Context passed in, so no view instance
 * is reused.
 */
fun getKappaFactory(): (Context) -> LinearLayoutView = kappaFactoryLazy.value
fun getMuFactory(): (Context) -> RelativeLayoutView = muFactoryLazy.value
fun getNuFactory(): (Context) -> ScrollContainer = nuFactoryLazy.value
fun getXiFactory(): (Context) -> TableLayoutView = xiFactoryLazy.value
fun getOmicronFactory(): (Context) -> TableRowView = omicronFactoryLazy.value

/**
 * The container factories the screens build with, one name each.
 */
object ViewFactories {
    val frameLayout: (Context) -> OverlayFrameLayout get() = getDeltaFactory()

    /** A horizontal row (LinearLayout's default orientation). */
    val linearLayout: (Context) -> LinearLayoutView get() = getKappaFactory()

    /** A vertical column. */
    val verticalLayout: (Context) -> LinearLayoutView get() = ui.factory.LinearLayoutCreator

    val relativeLayout: (Context) -> RelativeLayoutView get() = getMuFactory()
    val scrollView: (Context) -> ScrollContainer get() = getNuFactory()
    val tableLayout: (Context) -> TableLayoutView get() = getXiFactory()
    val tableRow: (Context) -> TableRowView get() = getOmicronFactory()
    /** A vertical white card; its radius rounds the corners. */
    val rounded: (Context) -> RoundedLayout = { context ->
        RoundedLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
    }
}
