/*
 * Creates a new Material Slider for the given Context, with no XML attributes applied.
 */
package ui.factory

import android.content.Context
import com.google.android.material.slider.Slider

internal object SliderCreator : (Context) -> Slider {
    override fun invoke(context: Context): Slider =
        Slider(
            context
        )
}
