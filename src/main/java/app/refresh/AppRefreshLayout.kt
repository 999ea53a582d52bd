/*
 * Subclass of SmartRefreshLayout with a member extension that gives any view
 * SmartRefreshLayout.LayoutParams of a given size; it can be called only where an AppRefreshLayout
 * is the receiver in scope.
 */
package app.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * SmartRefreshLayout 扩展封装
 */
open class AppRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SmartRefreshLayout(context, attrs) {

    fun <T : View> T.applyLayoutSize(width: Int, height: Int): T = apply {
        layoutParams = SmartRefreshLayout.LayoutParams(width, height)
    }
}
