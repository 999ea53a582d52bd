/*
 * Returns the singleton VideoViewCreator as the factory for VideoView instances.
 */
package ui.factory

import android.content.Context
import android.widget.VideoView

internal object VideoViewProvider : () -> (Context) -> VideoView {
    override fun invoke(): (Context) -> VideoView = VideoViewCreator
}
