package ui.factory

import android.content.Context
import com.google.android.material.slider.Slider as f_2

/**
 * Returns the same stateless creator every time, whatever context is later used.
 */
internal object SliderProvider : () -> (Context) -> f_2 {
    override fun invoke(): (Context) -> f_2 = SliderCreator
}
