/*
 * Creates a new Material TextInputLayout for the Context, and it holds no EditText until one is
 * added.
 */
package ui.factory

import android.content.Context
import com.google.android.material.textfield.TextInputLayout

internal object TextFieldCreator : (Context) -> TextInputLayout {
    override fun invoke(context: Context): TextInputLayout =
        TextInputLayout(
            context
        )
}
