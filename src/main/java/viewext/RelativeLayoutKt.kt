/*
 * Adds RelativeLayout rules to existing LayoutParams and returns the same object, so calls chain,
 * as in params rightOf id followed by alignParentBottom().
 */
package viewext

import android.os.Build
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.annotation.RequiresApi

infix fun RelativeLayout.LayoutParams.rightOf(@IdRes id: Int): RelativeLayout.LayoutParams {
    addRule(RelativeLayout.RIGHT_OF, id)
    return this
}

fun RelativeLayout.LayoutParams.alignParentBottom(): RelativeLayout.LayoutParams {
    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    return this
}

/**
 * ALIGN_PARENT_END follows layout direction and needs API 17 or later.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
fun RelativeLayout.LayoutParams.alignParentEnd(): RelativeLayout.LayoutParams {
    addRule(RelativeLayout.ALIGN_PARENT_END)
    return this
}
