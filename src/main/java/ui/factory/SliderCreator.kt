package ui.factory

import android.content.Context
import com.google.android.material.slider.Slider as f_2

/**
 * Stateless; each call constructs a new instance with only the context supplied.
 */
internal object SliderCreator : (Context) -> f_2 {
    override fun invoke(context: Context): f_2 =
        f_2(
            context
        )
}
