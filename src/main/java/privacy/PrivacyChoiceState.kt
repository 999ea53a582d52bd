package privacy

import android.graphics.drawable.Drawable

/**
 * What showConfirmDialog sends on message 7: the two-button card's content and answers. The
 * callback receives (confirmed, source, payload).
 */
data class PrivacyChoiceState(
    val id: Int,
    val icon: Drawable?,
    val message: CharSequence?,
    val dismissable: Boolean,
    val payload: Any?,
    val keepOpen: Boolean,
    val positiveLabel: CharSequence?,
    val negativeLabel: CharSequence?,
    val rtl: Boolean,
    val callback: ((Boolean, Int, Any?) -> Unit)?
)

/**
 * What showRequestDialog sends on message 9: the one-button card. The callback receives (source,
 * payload).
 */
data class PrivacySingleChoiceState(
    val id: Int,
    val icon: Drawable?,
    val message: CharSequence?,
    val dismissable: Boolean,
    val payload: Any?,
    val keepOpen: Boolean,
    val positiveLabel: CharSequence?,
    val callback: ((Int, Any?) -> Unit)?
)
