/*
 * Returns the singleton ChronometerCreator, so a Chronometer is built only once a Context is
 * supplied.
 */
package ui.factory

import android.content.Context
import android.widget.Chronometer

internal object ChronometerProvider : () -> (Context) -> Chronometer {
    override fun invoke(): (Context) -> Chronometer = ChronometerCreator
}
