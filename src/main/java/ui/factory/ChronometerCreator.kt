/*
 * Builds a new Chronometer for the given Context on every invocation, with no XML attributes.
 */
package ui.factory

import android.content.Context
import android.widget.Chronometer

internal object ChronometerCreator : (Context) -> Chronometer {
    override fun invoke(context: Context): Chronometer =
        Chronometer(
            context
        )
}
