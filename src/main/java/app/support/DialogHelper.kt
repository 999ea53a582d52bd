/*
 * Builds styled dialog text and posts dialog and timer requests to the main CallbackHandler, each
 * under an integer message code. The text helpers wrap a SpannedTextBuilder: buildTitledMessage
 * composes applyTitle and applyMessage, so a title and a message share one CharSequence but keep
 * their own colours and sizes, with a spacer between them. The show* dialog functions pack their
 * arguments into PrivacyChoiceState or PrivacySingleChoiceState, or pass content directly, and
 * return whatever sendMessage returns. showToast builds its message view itself through show.
 */
@file:JvmName("DialogHelper")

package app.support

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.CallbackHandler
import android.text.Layout
import androidx.annotation.ColorInt
import android.util.ScreenMetrics
import privacy.PrivacyChoiceState
import privacy.PrivacySingleChoiceState
import util.extensions.appendIfMissing
import util.extensions.isNotNullOrBlank
import app.text.SpannedTextBuilder
import app.text.appendLineBreak
import app.text.build
import ui.style.DimenCache
import ui.style.roundRectDrawable
import ui.style.uniformRadii
import viewext.initMessageView
import viewext.show

fun buildStyledText(
    text: String,
    @ColorInt foregroundColor: Int,
    fontSize: Int = DimenCache.DEFAULT.getIntValue(18),
): CharSequence {
    // fontSize is applied as an absolute size with dip = false, and the default is read from
    // DimenCache rather than being a raw 18.
    return build {
        append(text)
        setForegroundColor(foregroundColor)
        setAbsoluteSize(fontSize, dip = false)
    }
}

fun startDelayedPulse(delay: Long = 0): Boolean {
    val handler = CallbackHandler.main
    // Code 8 is the message that startSecondaryDelayed schedules, so every call here cancels a
    // pending secondary timer, even when no new pulse is queued.
    handler.removeMessages(8)
    // With a delay of 0 or less nothing is scheduled, and the result only reports whether a code-1
    // message is pending. For example, startDelayedPulse(500) followed by startDelayedPulse(0)
    // returns true while the first message is still queued.
    return if (delay > 0) {
        handler.sendMessageDelayed(1, delay)
    } else {
        handler.hasMessages(1)
    }
}

fun showDialogMessage(content: CharSequence?): Boolean {
    // The two fixed Int values travel alongside content as the message object, and the result is
    // the handler's acceptance of the message.
    return CallbackHandler.main.sendMessage(
        11,
        -4319565,
        -1,
        content
    )
}

/**
 * The arguments go to PrivacyChoiceState positionally. Several share a type (three Booleans, two
 * CharSequences), so reordering either side silently swaps values.
 */
fun showConfirmDialog(
    request: Int,
    icon: Drawable?,
    content: CharSequence?,
    cancellable: Boolean = false,
    extra: Any? = null,
    global: Boolean = true,
    confirm: CharSequence? = "确定",
    cancel: CharSequence = "取消",
    reverse: Boolean = false,
    callback: ((exit: Boolean, dialogCode: Int, constraint: Any?) -> Unit)? = null
): Boolean {
    return CallbackHandler.main.sendMessage(
        7,
        obj = PrivacyChoiceState(
            request,
            icon,
            content,
            cancellable,
            extra,
            global,
            confirm,
            cancel,
            reverse,
            callback
        )
    )
}

fun startSecondaryDelayed(delay: Long = 0L): Boolean {
    // Unlike startDelayedPulse, this removes nothing first. With a delay of 0 or less it only
    // reports whether a code-8 message is pending.
    return if (delay > 0) {
        CallbackHandler.main.sendMessageDelayed(8, delay)
    } else {
        CallbackHandler.main.hasMessages(8)
    }
}

/**
 * Positional like PrivacyChoiceState: cancellable and global are both Booleans, so their order
 * must match PrivacySingleChoiceState.
 */
fun showRequestDialog(
    request: Int,
    icon: Drawable?,
    content: CharSequence?,
    cancellable: Boolean = false,
    extra: Any? = null,
    global: Boolean = true,
    confirm: CharSequence? = "确定",
    callback: ((dialogCode: Int, userObj: Any?) -> Unit)? = null
): Boolean {
    return CallbackHandler.main.sendMessage(
        9,
        obj = PrivacySingleChoiceState(
            request,
            icon,
            content,
            cancellable,
            extra,
            global,
            confirm,
            callback
        )
    )
}

fun showNoNetworkDialog(): Boolean {
    // Request code 0 with no icon; the defaults make the dialog non-cancellable, global and
    // callback-free, so the caller gets no result back.
    return showRequestDialog(
        0,
        null,
        content = buildTitledMessage(
            "没有可用网络",
            "您当前无网络，无法享受加速服务，请在恢复网络后重试！"
        )
    )
}

fun showTimeoutDialog(): Boolean {
    // global = false and custom button labels are set. Every other argument keeps its default, so
    // there is no callback and the button choice isn't reported to the caller.
    return showConfirmDialog(
        10,
        null,
        content = buildTitledMessage(
            "连接超时",
            "请检查您的网络环境，后再重试;如果该问题长时间依然没有解决，请点击“联系客服”咨询;"
        ),
        global = false,
        confirm = "联系客服",
        cancel = "关闭",
    )
}

fun showMessage(content: CharSequence?): Boolean {
    return showDialogMessage(content)
}

fun showToast(
    activity: Context,
    message: CharSequence,
    @ColorInt bgColor: Int = -6422345,
    @ColorInt textColor: Int = Color.WHITE,
    duration: Int = 0
): Boolean {
    // The result of show is returned. Everything inside initMessageView restyles the message view
    // before it appears.
    return activity.show {
        setDuration(duration)
        initMessageView {
            val messageView = this
            // The corner radius is half a dp, so on a 3.0-density screen the corners use 1.5 px.
            messageView.background = roundRectDrawable(
                bgColor,
                uniformRadii(ScreenMetrics.dpToPx(1f) / 2f),
                null,
                null
            )
            val paddingH = DimenCache.DEFAULT.getIntValue(12)
            // Only the horizontal padding is replaced with the DimenCache value for 12; top and
            // bottom keep the view's existing padding.
            messageView.setPadding(
                paddingH,
                messageView.paddingTop,
                paddingH,
                messageView.paddingBottom
            )
            messageView.setTextColor(textColor)
            messageView.text = message
        }
    }
}

fun buildTitledMessage(
    title: CharSequence?,
    message: CharSequence?,
    @ColorInt titleColor: Int = Color.BLACK,
    titleSize: Int = DimenCache.DEFAULT.getIntValue(18),
    @ColorInt messageColor: Int = Color.BLACK,
    messageSize: Int = DimenCache.DEFAULT.getIntValue(16),
    alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER
): CharSequence {
    return build {
        applyTitleAndMessage(
            title,
            message,
            titleColor,
            titleSize,
            messageColor,
            messageSize,
            alignment
        )
    }
}

fun SpannedTextBuilder.applyTitleAndMessage(
    title: CharSequence?,
    message: CharSequence?,
    @ColorInt titleTextColor: Int,
    titleTextSize: Int,
    @ColorInt messageTextColor: Int,
    messageTextSize: Int,
    alignment: Layout.Alignment
): SpannedTextBuilder = apply {
    // Blank titles are skipped, so a title of spaces adds nothing and also suppresses the spacer
    // below.
    if (title != null && title.isNotNullOrBlank()) {
        applyTitle(title, titleTextColor, titleTextSize)
    }
    if (message != null && message.isNotNullOrBlank()) {
        // The spacer goes only between a non-blank title and a non-blank message. A message alone
        // starts with no gap, and a title alone ends after its own line break.
        if (title.isNotNullOrBlank()) {
            appendLineBreak(DimenCache.DEFAULT.getIntValue(16))
        }
        applyMessage(message, messageTextColor, messageTextSize, alignment)
    }
}

fun SpannedTextBuilder.applyMessage(
    message: CharSequence,
    @ColorInt messageTextColor: Int,
    messageTextSize: Int,
    alignment: Layout.Alignment
): SpannedTextBuilder = apply {
    with(this) {
        append(message)
        setAlignment(alignment)
        setForegroundColor(messageTextColor)
        setAbsoluteSize(messageTextSize, dip = false)
    }
}

fun SpannedTextBuilder.applyTitle(
    title: CharSequence,
    @ColorInt titleTextColor: Int,
    titleTextSize: Int
): SpannedTextBuilder = apply {
    with(this) {
        // appendIfMissing avoids a doubled newline when the title already ends with one, and
        // appendNewLine then adds its own break after the styled title.
        append(title.appendIfMissing("\n"))
        // The title is always centred; the alignment passed to buildTitledMessage reaches only the
        // message.
        setAlignment(Layout.Alignment.ALIGN_CENTER)
        setForegroundColor(titleTextColor)
        setAbsoluteSize(titleTextSize, dip = false)
        appendNewLine()
    }
}
