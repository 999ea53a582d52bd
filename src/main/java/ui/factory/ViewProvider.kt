/*
 * Returns ViewCreator, the factory for plain Views, without building a View itself.
 */
package ui.factory

import android.content.Context
import android.view.View

internal object ViewProvider : () -> (Context) -> View {
    override fun invoke(): (Context) -> View = ViewCreator
}
