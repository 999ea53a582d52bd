/*
 * Returns the singleton SliderCreator as the factory for Material Sliders.
 */
package ui.factory

import android.content.Context
import com.google.android.material.slider.Slider

internal object SliderProvider : () -> (Context) -> Slider {
    override fun invoke(): (Context) -> Slider = SliderCreator
}
