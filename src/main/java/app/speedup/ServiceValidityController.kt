/*
 * Shows a bottom panel explaining how the dedicated-line service is opened, how long it lasts and
 * how it is renewed. buildContent builds a white frame that holds one styled text and a close
 * icon. The text is assembled in a single build block: appendTextLine formats each section
 * heading, and appendContactAction inserts contact actions that receive this controller. The close
 * icon dismisses the panel through popController.
 */
package app.speedup

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import app.controller.AbsTransitionController
import app.support.appendContactAction
import app.support.styleTitle
import app.text.SpannedTextBuilder
import app.text.appendLineBreak
import app.text.build
import cn.xczx.wojiasu.R
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.ViewHelper
import ui.style.DimenCache
import viewext.disableHighlight

/**
 * 服务有效期说明底部弹窗
 *
 * 展示三部分内容：专线服务开通、专线服务有效期限、专线服务到期续费。
 * 文字中的「点击」处均通过 [appendContactAction] 添加可点击跳转。
 */
class ServiceValidityController : AbsTransitionController() {

    /**
     * 文本片段追加器
     *
     * 封装段落标题的追加、字号设置与换行间距。
     */
    private companion object TextAppender {

        /**
         * 追加一段标题文字并自动换行
         *
         * 设置字号 16，并追加 8 的换行间距。
         *
         * @param text 要追加的文本
         */
        private fun appendTextLine(spannedTextBuilder: SpannedTextBuilder, text: CharSequence) {
            // The steps run in a fixed order: append, then size, then break. Each heading is
            // followed by a break of 8, while buildContent separates the sections with breaks of
            // 30.
            spannedTextBuilder.append(text)
            spannedTextBuilder.setAbsoluteSize(16, true)
            spannedTextBuilder.appendLineBreak(DimenCache.DEFAULT.getIntValue(8))
        }
    }

    /**
     * 关闭按钮点击事件
     *
     * @param view 被点击的关闭按钮视图
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onCloseClick(view: View) {
        // Popping removes this controller from its stack; no result or state is sent back.
        popController()
    }

    /**
     * 构建服务有效期说明内容
     *
     * 整体结构：
     * OverlayFrameLayout（容器）
     *   └─ FrameLayout（白色顶部圆角背景、15 padding、底部对齐、顶部 margin 66）
     *       ├─ TextView（说明内容，字号 14、分段标题 + 内联点击跳转）
     *       └─ ImageView（右上角关闭按钮 20×20）
     *
     * @param contentContainer 内容容器，由 AbsTransitionController 提供
     */
    override fun buildContent(contentContainer: OverlayFrameLayout) {
        val rootView = ViewFactories.frameLayoutFactory().invoke(
            ViewHelper.wrapContext(ViewInternals.getContext(contentContainer), 0)
        )
        ViewInternals.addView(contentContainer, rootView, rootView.layoutParams)

        val dimens = DimenCache.DEFAULT
        rootView.background = backgroundDrawable(
            Color.WHITE,
            cornerRadii(dimens.getFloatValue(8), dimens.getFloatValue(8), 0f, 0f)
        )
        // All four sides get 15, and then the left and right padding are set again to the same 15.
        ViewHelper.setPaddingAll(rootView, dimens.getIntValue(15))
        val horizontalPadding = dimens.getIntValue(15)
        rootView.setPadding(horizontalPadding, rootView.paddingTop, horizontalPadding, rootView.paddingBottom)

        val textView = BasicViewFactories.textViewFactory().invoke(
            ViewHelper.wrapContext(ViewInternals.getContext(rootView), 0)
        )
        ViewInternals.addView(rootView, textView, textView.layoutParams)

        textView.text = null
        textView.setTextColor(Color.BLACK)
        textView.textSize = 14f
        textView.disableHighlight()
        // Each line gets an extra 5 units of spacing, with the multiplier kept at 1.
        textView.setLineSpacing(dimens.getFloatValue(5), 1f)
        // Inside build `this` is the builder, so the controller is passed with a qualified this.
        textView.text = build {
            // styleTitle formats the first line, which carries its own newline so that the first
            // heading starts on a new line.
            styleTitle(this, "服务有效期说明\n")

            appendTextLine(this, "专线服务开通：\n")
            append("根据您所在的网络运营商家庭宽带服务开通日，由联系您的业务员同步开通并开始计算服务有效期；如果业务员没有及时处理，请点击")
            // The controller is passed so that the inserted contact action can act on this page.
            appendContactAction(this, this@ServiceValidityController)
            append("；\n")
            // This is the same DEFAULT cache as dimens; both 30-unit gaps are read from it.
            val lineDimens = DimenCache.DEFAULT
            appendLineBreak(lineDimens.getIntValue(30))

            appendTextLine(this, "专线服务有效期限：\n")
            append("根据您所购买的家庭宽带套餐年限而定（包含赠送部分）；\n")
            appendLineBreak(lineDimens.getIntValue(30))

            appendTextLine(this, "专线服务到期续费：\n")
            append("请联系您的网络运营商续费家庭宽带套餐后自动开通专线，或点击")
            appendContactAction(this, this@ServiceValidityController)
            append("续费；\n")
        }
        // The text fills the width and wraps its height. These params replace the ones
        // used when the view was added.
        textView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        // The icon is added after the text, so where the two overlap at the top end, the icon is
        // drawn over the text.
        val closeView = BasicViewFactories.imageViewFactory().invoke(
            ViewHelper.wrapContext(ViewInternals.getContext(rootView), 0)
        )
        ViewInternals.addView(rootView, closeView, closeView.layoutParams)

        closeView.setImageDrawable(null)
        closeView.setImageResource(R.drawable.dialog_close)
        closeView.setOnClickListener { onCloseClick(it) }
        val closeParams = FrameLayout.LayoutParams(dimens.getIntValue(20), dimens.getIntValue(20))
        // With only END gravity, the icon sits in the top-end corner of the frame, over the
        // full-width text.
        closeParams.gravity = Gravity.END
        closeView.layoutParams = closeParams

        val rootParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        rootParams.gravity = Gravity.BOTTOM
        // The top margin of 66 keeps a gap above the panel even when the text is tall enough to
        // fill the container.
        rootParams.topMargin = dimens.getIntValue(66)
        rootView.layoutParams = rootParams
    }
}
