/*
 * Builds a vertical column under the title bar that holds an optional QR-code card and a phone
 * row. The card, made of a headline, the QR image and a hint, is added only when isQrCodeHidden()
 * returns false, while the phone row is always added. A long press on the QR image decodes the
 * same drawable again, saves it through saveImage, and shows a message only when saving returns a
 * Uri. The phone text is built with a clickable span that starts the dial intent.
 */
package app.devices

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.controller.AbsTextController
import app.support.applyCardStyle
import app.support.applyDividers
import app.support.isQrCodeHidden
import app.support.makeDialIntent
import app.support.phoneNumber
import app.support.showMessage
import app.text.build
import cn.xczx.wojiasu.R
import session.AppLogger
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.DimenCache
import ui.style.Dimens
import viewext.disableHighlight
import viewext.setTypefaceStyle
import bitmap.decodeResource
import bitmap.recycleSafely
import bitmap.saveImage

class ContactServicePage : AbsTextController() {

    override val titleText get() = title
    private val title = "联系客服"


    override fun buildBody(o: OverlayFrameLayout) {
        ViewHelper.setBackgroundColor(o, 0XFFF8F8F8.toInt())
        val content = ViewFactories.verticalLayout.invoke(
            ViewHelper.wrapContext(ViewHelper.getContext(o), 0)
        )
        ViewHelper.addView(o, content, content.layoutParams)
        val dimens = DimenCache.DEFAULT
        ViewHelper.setPaddingAll(content, dimens.getIntValue(15))
        // When the card is skipped, the phone row becomes the first child of the column.
        if (!isQrCodeHidden()) {
            val card = ViewFactories.verticalLayout.invoke(
                ViewHelper.wrapContext(ViewHelper.getContext(content), 0)
            )
            ViewHelper.addView(content, card, card.layoutParams)

            card.applyCardStyle()
            card.applyDividers(dimens.getIntValue(20))
            val verticalPadding = dimens.getIntValue(20)
            // Only the top and bottom padding are replaced here. The left and right padding from
            // applyCardStyle are kept.
            card.setPadding(card.paddingLeft, verticalPadding, card.paddingRight, verticalPadding)

            val headline = ViewFactory.textView.invoke(
                ViewHelper.wrapContext(ViewHelper.getContext(card), 0)
            )
            ViewHelper.addView(card, headline, headline.layoutParams)
            headline.text = null
            headline.gravity = Gravity.CENTER_HORIZONTAL
            headline.setLineSpacing(0f, 1f)
            headline.textSize = 20f
            headline.setTextColor(Color.BLACK)
            headline.setTypefaceStyle(Typeface.BOLD)
            headline.text = "联系示例客服\n反馈意见、领取福利"
            // Each child gets its params after addView. Wrapped width with centre gravity centres
            // the child across the vertical card.
            headline.layoutParams = LinearLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
            ).apply { gravity = Gravity.CENTER_HORIZONTAL }

            val qrCode = ViewFactory.imageView.invoke(
                ViewHelper.wrapContext(ViewHelper.getContext(card), 0)
            )
            ViewHelper.addView(card, qrCode, qrCode.layoutParams)
            qrCode.setImageDrawable(null)
            qrCode.setImageResource(R.drawable.qrcode)
            // The listener returns true whether or not the save worked, so the long press is
            // always consumed. A failed save just shows no message.
            qrCode.setOnLongClickListener {
                if (it.context.saveQrCode()) {
                    showMessage("已保存到系统相册")
                }
                true
            }
            // The QR image is a square, 120 units on each side.
            val qr = dimens.getIntValue(120)
            qrCode.layoutParams = LinearLayout.LayoutParams(
                qr,
                qr
            ).apply { gravity = Gravity.CENTER_HORIZONTAL }

            val hint = ViewFactory.textView.invoke(
                ViewHelper.wrapContext(ViewHelper.getContext(card), 0)
            )
            ViewHelper.addView(card, hint, hint.layoutParams)
            hint.text = null
            hint.gravity = Gravity.CENTER_HORIZONTAL
            hint.textSize = 18f
            hint.setTextColor(Color.BLACK)
            hint.text = "请长按二维码保存截图\n通过微信“扫一扫”添加客服"
            hint.layoutParams = LinearLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
            ).apply { gravity = Gravity.CENTER_HORIZONTAL }

            card.layoutParams = LinearLayout.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            )
        }
        val phone = ViewFactory.textView.invoke(
            ViewHelper.wrapContext(ViewHelper.getContext(content), 0)
        )
        ViewHelper.addView(content, phone, phone.layoutParams)
        phone.text = null
        phone.applyCardStyle()
        phone.gravity = Gravity.CENTER_VERTICAL
        phone.textSize = 16f
        phone.setTextColor(Color.BLACK)
        phone.disableHighlight()
        // The label is followed by phoneNumber. The click action starts the intent from
        // makeDialIntent().
        phone.text = build {
            append("客服电话    ")
            append(phoneNumber)
            setClickable(false, 0XFF9E00B7.toInt()) {
                startActivity(makeDialIntent())
            }
        }
        phone.layoutParams = LinearLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        )
        content.layoutParams = FrameLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        ).apply {
            // The top margin here is only the title bar height. The gap below it comes from the
            // column's 15-unit padding.
            topMargin = Dimens.titleBarHeight()
        }
    }


    private companion object {
        /**
         * Returns false when decoding gives null, when saveImage returns null, or when it throws.
         * Once decoding has worked, the finally block recycles the bitmap on every path, the
         * success return included.
         */
        private fun Context.saveQrCode(): Boolean {
            val bitmap = decodeResource(R.drawable.qrcode) ?: return false
            try {
                val uri = saveImage("示例客服", bitmap)
                return uri != null
            } catch (e: Throwable) {
                AppLogger.logError("", "二维码保存失败", e)
            } finally {
                bitmap.recycleSafely()
            }
            // Reached only after an exception was caught and logged.
            return false
        }
    }
}
