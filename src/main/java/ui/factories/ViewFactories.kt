/*
 * Keeps one view-building lambda per container type in lazy delegates, so each lambda object is
 * created only on its first read and reused afterwards, while every call of it still builds a new
 * view for the given Context. The public get…Factory functions read those delegates, and
 * ViewFactories exposes them as getter properties that go back through the accessors on each
 * access. verticalLayout is served by LinearLayoutCreator from ui.factory, and rounded holds a
 * lambda stored once with the object.
 */
package ui.factories

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout

/**
 * Factory functions for view creation.
 */

// Layout view factories with lazy initialization
private val appWidgetHostFactoryLazy = lazy { { context: Context -> AppWidgetHostContainer(context) } }
private val absoluteLayoutFactoryLazy = lazy { { context: Context -> AbsoluteLayoutView(context) } }
private val actionMenuFactoryLazy = lazy { { context: Context -> ActionMenuLayout(context) } }
/**
 * Kotlin's lazy uses the synchronized mode by default, so two threads reading this first still
 * share one lambda instance.
 */
private val frameLayoutFactoryLazy = lazy { { context: Context -> OverlayFrameLayout(context) } }
private val galleryFactoryLazy = lazy { { context: Context -> GalleryView(context) } }
private val gridLayoutFactoryLazy = lazy { { context: Context -> GridLayoutView(context) } }
private val gridViewFactoryLazy = lazy { { context: Context -> GridListView(context) } }
private val horizontalScrollFactoryLazy = lazy { { context: Context -> HorizontalScrollContainer(context) } }
private val imageSwitcherFactoryLazy = lazy { { context: Context -> ImageSwitcherView(context) } }
private val linearLayoutFactoryLazy = lazy { { context: Context -> LinearLayoutView(context) } }
private val radioGroupFactoryLazy = lazy { { context: Context -> RadioGroupView(context) } }
private val relativeLayoutFactoryLazy = lazy { { context: Context -> RelativeLayoutView(context) } }
private val scrollViewFactoryLazy = lazy { { context: Context -> ScrollContainer(context) } }
private val tableLayoutFactoryLazy = lazy { { context: Context -> TableLayoutView(context) } }
private val tableRowFactoryLazy = lazy { { context: Context -> TableRowView(context) } }

// Public accessor functions that trigger lazy initialization on first access
fun getFrameLayoutFactory(): (Context) -> OverlayFrameLayout = frameLayoutFactoryLazy.value
fun getLinearLayoutFactory(): (Context) -> LinearLayoutView = linearLayoutFactoryLazy.value
fun getRelativeLayoutFactory(): (Context) -> RelativeLayoutView = relativeLayoutFactoryLazy.value
fun getScrollViewFactory(): (Context) -> ScrollContainer = scrollViewFactoryLazy.value
fun getTableLayoutFactory(): (Context) -> TableLayoutView = tableLayoutFactoryLazy.value
fun getTableRowFactory(): (Context) -> TableRowView = tableRowFactoryLazy.value

/**
 * The container factories the screens build with, one name each.
 */
object ViewFactories {
    /**
     * A getter rather than a stored value, so the object's own initialization does not force the
     * lazy delegate; the first read of this property does.
     */
    val frameLayout: (Context) -> OverlayFrameLayout get() = getFrameLayoutFactory()

    /** A horizontal row (LinearLayout's default orientation). */
    val linearLayout: (Context) -> LinearLayoutView get() = getLinearLayoutFactory()

    /** A vertical column. */
    val verticalLayout: (Context) -> LinearLayoutView get() = ui.factory.LinearLayoutCreator

    val relativeLayout: (Context) -> RelativeLayoutView get() = getRelativeLayoutFactory()
    val scrollView: (Context) -> ScrollContainer get() = getScrollViewFactory()
    val tableLayout: (Context) -> TableLayoutView get() = getTableLayoutFactory()
    val tableRow: (Context) -> TableRowView get() = getTableRowFactory()
    /** A vertical white card; its radius rounds the corners. */
    val rounded: (Context) -> RoundedLayout = { context ->
        RoundedLayout(context).apply {
            // apply returns the RoundedLayout itself, so the caller receives the view already set
            // to stack children top to bottom.
            orientation = LinearLayout.VERTICAL
            // Color.WHITE is fully opaque, so nothing behind the card shows through its bounds.
            setBackgroundColor(Color.WHITE)
        }
    }
}
