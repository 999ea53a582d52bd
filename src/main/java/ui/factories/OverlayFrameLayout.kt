/*
 * Open FrameLayout subclass; because attrs defaults to null, JvmOverloads gives Java a
 * Context-only constructor and a Context-plus-AttributeSet one.
 */
package ui.factories

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class OverlayFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs)
