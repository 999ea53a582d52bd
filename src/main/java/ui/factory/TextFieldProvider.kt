package ui.factory

import android.content.Context
import com.google.android.material.textfield.TextInputLayout as w

/**
 * Always returns the shared creator; callers may hold onto it across contexts.
 */
internal object TextFieldProvider : () -> (Context) -> w {
    override fun invoke(): (Context) -> w = TextFieldCreator
}
