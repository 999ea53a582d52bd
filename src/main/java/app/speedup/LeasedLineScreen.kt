/*
 * Shows a fixed text explanation of the leased-line service on a scrolling screen. buildBody
 * creates a scroll container in the root and fills it through LeasedLineLayout, which adds a
 * single styled TextView. Its text is a spanned string that LeasedLineDetails assembles section by
 * section. The toolbar title comes from a constant string through titleText.
 */
package app.speedup

import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import app.controller.AbsTextController
import app.support.UiBuilders
import app.text.SpannedTextBuilder
import app.text.appendLineBreak
import app.text.build
import ui.factories.OverlayFrameLayout
import ui.factories.ScrollContainer
import ui.factory.LayoutParamsHelper
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.DimenCache

class LeasedLineScreen : AbsTextController() {

    override fun buildBody(root: OverlayFrameLayout) {
        // The lambda runs with the new ScrollContainer as receiver, so this is the container
        // passed to LeasedLineLayout.
        UiBuilders.createScrollView(root) { LeasedLineLayout(this) }
    }

    override val titleText: CharSequence?
        get() = title

    private val title: String = "专线服务说明"

    companion object {
        private fun LeasedLineLayout(container: ScrollContainer) {
            val textWidget = ViewFactory.textView(ViewHelper.wrapContext(ViewHelper.getContext(container), 0))
            // The view is added with its factory params first. The FrameLayout params set at the
            // end replace them.
            ViewHelper.addView(container, textWidget, textWidget.layoutParams)
            val view = textWidget as TextView
            view.setText(null as CharSequence?)
            val cache = DimenCache.DEFAULT
            val value = cache.getIntValue(15)
            // Only the top and bottom padding change, both to cache value 15. The left and right
            // padding keep their current values.
            view.setPadding(view.paddingLeft, value, view.paddingRight, value)
            view.textSize = 16f
            view.setTextColor(Color.BLACK)
            // The multiplier 1.0f keeps the normal line height and adds only the cached extra
            // spacing.
            view.setLineSpacing(cache.getFloatValue(5), 1.0f)
            view.text = build { LeasedLineDetails(this) }
            // MATCH_PARENT and WRAP_CONTENT, so the text fills the width and grows
            // to its content height inside the scroll container.
            val params = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            LayoutParamsHelper.setTopMargin(params, cache.getIntValue(25))
            view.layoutParams = params
        }

        private fun LeasedLineDetails(textBuilder: SpannedTextBuilder) {
            val builder = textBuilder
            builder.append("专线服务效果：\n")
            builder.appendNewLine()
            builder.append("        为什么连接星途专线后打游戏更流畅、看视频不卡顿、上传下载速度更快？\n        连接星途专线后可以使您的家庭宽带直接通过专线连接各大应用服务商内容网络，在用网高峰时间段内无需与其他人共享宽带资源，并在连接过程中自动为您优先使用最佳访问路径，从而使您的网络速度及稳定性得到极大提升；\n        与传统意义的“带宽”测试不同，专线服务在您的家庭宽带“带宽范围内”(例如300M)真实改善了连接效率，避免了卡顿、上传下载慢、延时等核心体验问题。\n")
            // Puts a gap sized by cache value 30 between the effect section and the coverage
            // section.
            textBuilder.appendLineBreak(DimenCache.DEFAULT.getIntValue(30))
            builder.append("专线连接范围：\n")
            builder.appendNewLine()
            // The last segment has no trailing newline, so the text ends right after it.
            builder.append("        可以在您所在的网络运营商家庭宽带服务覆盖范围内的WIFI连接专线服务;\n⬤      4G/5G网络：不支持连接专线;\n⬤      其他运营商WIFI：不支持连接专线。")
        }
    }
}
