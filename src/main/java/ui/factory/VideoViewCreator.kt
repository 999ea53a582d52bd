/*
 * Builds a new VideoView for the supplied Context, with no video source set yet.
 */
package ui.factory

import android.content.Context
import android.widget.VideoView

internal object VideoViewCreator : (Context) -> VideoView {
    override fun invoke(context: Context): VideoView =
        VideoView(
            context
        )
}
