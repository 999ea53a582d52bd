package ui.factory

import android.content.Context
import com.google.android.material.textfield.TextInputLayout as w

/**
 * Stateless; each call constructs a new instance with only the context supplied.
 */
internal object TextFieldCreator : (Context) -> w {
    override fun invoke(context: Context): w =
        w(
            context
        )
}
