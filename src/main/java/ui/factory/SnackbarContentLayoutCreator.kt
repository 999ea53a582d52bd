/*
 * Builds a new SnackbarContentLayout, the message-and-action row of a Snackbar, for the given
 * Context on each call.
 */
package ui.factory

import android.content.Context
import com.google.android.material.snackbar.SnackbarContentLayout

internal object SnackbarContentLayoutCreator : (Context) -> SnackbarContentLayout {
    override fun invoke(context: Context): SnackbarContentLayout =
        SnackbarContentLayout(
            context
        )
}
