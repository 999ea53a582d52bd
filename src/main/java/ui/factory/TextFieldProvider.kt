/*
 * Returns TextFieldCreator, so each call on the result yields a separate TextInputLayout.
 */
package ui.factory

import android.content.Context
import com.google.android.material.textfield.TextInputLayout

internal object TextFieldProvider : () -> (Context) -> TextInputLayout {
    override fun invoke(): (Context) -> TextInputLayout = TextFieldCreator
}
