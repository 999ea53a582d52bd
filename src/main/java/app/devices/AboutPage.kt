/*
 * Builds the about screen: a title bar with a back button, then a scrolling column with the logo,
 * two rows that open the service agreement and privacy policy pages, a block of promotional text
 * and the version label. A long press on the logo opens the system folder picker. The picked tree
 * comes back through onActivityResult, which hands it to the companion's exportLogs; that copies a
 * freshly exported log file into the folder off the main thread and reports the outcome. All sizes
 * come from DimenCache.DEFAULT.
 */
package app.devices

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.net.getUriDisplayPath
import android.net.takePersistableUriPermission
import android.net.writeToUri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.documentfile.provider.DocumentFile
import app.concurrent.Background
import app.controller.AbsTextController
import app.fileio.copyTo
import app.login.PrivacyPolicyPage
import app.login.ServiceAgreementPage
import app.packages.AppInfo
import app.support.UiBuilders
import app.support.exportLogs
import app.support.showDialogMessage
import app.support.showMessage
import app.text.SpannedTextBuilder
import app.text.appendLineBreak
import app.text.build
import cn.xczx.wojiasu.R
import com.bluelinelabs.conductor.createPushTransaction
import com.bluelinelabs.conductor.startActivityForResult
import intents.addUriGrantFlags
import intents.openDocumentTreeIntent
import java.io.OutputStream
import session.AppLogger
import session.AppSettings
import transition.createPushExit
import ui.factories.LinearLayoutView
import ui.factories.OverlayFrameLayout
import ui.factories.ViewFactories
import ui.factory.LayoutParamsHelper
import ui.factory.ViewFactory
import ui.factory.ViewHelper
import ui.style.DimenCache
import ui.style.Dimens
import ui.style.roundRectDrawable
import ui.style.scaledDrawable
import ui.style.uniformRadii
import viewext.setDrawableRight

class AboutPage : AbsTextController() {
    /**
     * Only a successful result for the log folder request is handled; a cancelled picker, another
     * request code, or a result that arrives while the controller has no activity is ignored. A
     * null intent or data URI still reaches exportLogs, which then shows the failure message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_PICK_LOG_DIRECTORY && resultCode == Activity.RESULT_OK) {
            val activity = activity
            if (activity != null) {
                exportLogs(activity, data?.data)
            }
        }
    }

    /**
     * Views are built top-down: each child is first added with its factory's default layout
     * params, and the real params are assigned afterwards, so the sizes and margins that take
     * effect are the ones set further down in this method.
     */
    protected override fun buildBody(container: OverlayFrameLayout) {
        // Local click handler for the agreement row; it pushes the service agreement page with the
        // push exit transition.
        class UserAgreementClick : () -> Unit {
            override fun invoke() {
                createPushTransaction(ServiceAgreementPage(), createPushExit())
            }
        }
        // Same as the agreement handler, but pushes the privacy policy page.
        class PrivacyPolicyClick : () -> Unit {
            override fun invoke() {
                createPushTransaction(PrivacyPolicyPage(), createPushExit())
            }
        }
        val context = ViewHelper.getContext(container)
        val scrollFactory = ViewFactories.scrollView
        // The scroll view holds the whole column; its final params, including the top margin, are
        // assigned near the end of the method.
        val scrollContainer = scrollFactory(ViewHelper.wrapContext(context, 0))
        ViewHelper.addView(container, scrollContainer, scrollContainer.layoutParams)
        val linearFactory = ViewFactories.verticalLayout
        val linearContainer = linearFactory(ViewHelper.wrapContext(ViewHelper.getContext(scrollContainer), 0))
        ViewHelper.addView(scrollContainer, linearContainer, linearContainer.layoutParams)
        val imageFactory = ViewFactory.imageView
        val imageView = imageFactory(ViewHelper.wrapContext(ViewHelper.getContext(linearContainer), 0))
        ViewHelper.addView(linearContainer, imageView, imageView.layoutParams)
        imageView.setImageDrawable(null)
        imageView.setImageResource(R.drawable.logo_startup)
        // The logo is 74 by 100 DimenCache units, horizontally centred, with 20 above
        // and 10 below.
        val layoutParams = LinearLayout.LayoutParams(DimenCache.DEFAULT.getIntValue(74), DimenCache.DEFAULT.getIntValue(100))
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.topMargin = DimenCache.DEFAULT.getIntValue(20)
        layoutParams.bottomMargin = DimenCache.DEFAULT.getIntValue(10)
        imageView.layoutParams = layoutParams
        // A long press on the logo lets the user pick a folder to export the logs to
        imageView.setOnLongClickListener(View.OnLongClickListener { view -> launchLogFolderPicker(view) })
        // The rows are added after the logo, so they follow it in this order, each 44 units tall
        // with 10 above (see createRow).
        createRow(linearContainer, "《用户协议》", UserAgreementClick())
        createRow(linearContainer, "《隐私政策》", PrivacyPolicyClick())
        val textFactory = ViewFactory.textView
        val textContainer = textFactory(ViewHelper.wrapContext(ViewHelper.getContext(linearContainer), 0))
        ViewHelper.addView(linearContainer, textContainer, textContainer.layoutParams)
        textContainer.text = null
        // Uses the same fill value and 10-unit corner radius as the rows built in createRow, so
        // the text block matches them.
        textContainer.background = roundRectDrawable(1291845632, uniformRadii(DimenCache.DEFAULT.getValue(10)), null, null)
        ViewHelper.setPaddingAll(textContainer, DimenCache.DEFAULT.getIntValue(15))
        textContainer.setTextSize(12f)
        textContainer.setTextColor(Color.WHITE)
        // The body text comes entirely from PolicyTextWriter, which appends the paragraphs, sizing
        // and breaks to the builder.
        textContainer.text = build(PolicyTextWriter)
        val layoutParams2 = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams2.topMargin = DimenCache.DEFAULT.getIntValue(10)
        textContainer.layoutParams = layoutParams2
        val layoutParams3 = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // The column sits 25 units in from every edge of the scroll view, so the logo's 20-unit
        // top margin adds to this inset.
        LayoutParamsHelper.setAllMargins(layoutParams3, DimenCache.DEFAULT.getIntValue(25))
        linearContainer.layoutParams = layoutParams3
        val layoutParams4 = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        // This margin equals the title view's height, since both use titleBarHeight, so the
        // scroll content starts just below the title.
        layoutParams4.topMargin = Dimens.titleBarHeight()
        scrollContainer.layoutParams = layoutParams4
        // The version line at the bottom; its "检查更新" starts a check by hand.
        UiBuilders.createVersionLabel(container)
    }

    protected override fun addTitleView(container: OverlayFrameLayout) {
        class ExitClick : () -> Unit {
            override fun invoke() {
                popController()
            }
        }
        val factory = ViewFactories.frameLayout
        val titleBar = factory(ViewHelper.wrapContext(ViewHelper.getContext(container), 0))
        ViewHelper.addView(container, titleBar, titleBar.layoutParams)
        UiBuilders.createBackButton(titleBar, titleText, true, ExitClick())
        val layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, Dimens.titleBarHeight())
        titleBar.layoutParams = layoutParams
    }

    protected override val titleText: String
        get() = title

    /**
     * Requests a document tree through openDocumentTreeIntent(true) with URI grant flags and
     * starts it under REQUEST_CODE_PICK_LOG_DIRECTORY, so the answer lands in onActivityResult.
     * Any exception is logged under the class tag and swallowed; true is returned either way, so
     * the long press is always reported as consumed.
     */
    private fun launchLogFolderPicker(view: View): Boolean {
        return try {
            val intent = openDocumentTreeIntent(true)
            intent.addUriGrantFlags()
            startActivityForResult(REQUEST_CODE_PICK_LOG_DIRECTORY, intent)
            true
        } catch (throwable: Throwable) {
            AppLogger.logError(getClassTag(), "", throwable)
            true
        }
    }

    /**
     * Writes the promotional text in three sections. Each section's heading lines are followed by
     * setAbsoluteSize(20) and a 16-unit break, and the other breaks use values from 16 to 30.
     * AppInfo.appLabel is inserted into the first heading and the first paragraph.
     */
    private  object PolicyTextWriter : (SpannedTextBuilder) -> Unit {
        override fun invoke(builder: SpannedTextBuilder) {
            val appInfo = AppInfo
            builder.append("下载${appInfo.appLabel}\n")
            builder.append("无广告无插件\n")
            builder.setAbsoluteSize(DimenCache.DEFAULT.getIntValue(20), false)
            builder.appendLineBreak(DimenCache.DEFAULT.getIntValue(16))
            builder.append("示例通信股份公司专门针对不同网络运营商的特点，利用自主研发、业界领先的网络切片专利技术、配合企业级独享专线开发的${appInfo.appLabel}，真正实现网络质量飞跃提升！\n")
            builder.appendLineBreak(DimenCache.DEFAULT.getIntValue(30))
            builder.append("网络使用高峰时段：\n")
            builder.append("给家庭宽带网速加分！\n")
            builder.setAbsoluteSize(DimenCache.DEFAULT.getIntValue(20), false)
            builder.appendLineBreak(DimenCache.DEFAULT.getIntValue(16))
            builder.append("⬤  家中多台设备使用宽带（Wi-Fi）互相争抢带宽时；\n⬤  打游戏出现延时高、“460”时；\n⬤  上网课、看4K影视，高清变普清、卡顿转圈圈时；\n")
            builder.appendLineBreak(DimenCache.DEFAULT.getIntValue(18))
            builder.append("示例专线快速通道能绕开拥堵的公共线路，在家中也能享受企业级专线；\n")
            builder.appendLineBreak(DimenCache.DEFAULT.getIntValue(25))
            builder.append("家中宽带上行速率低：\n")
            builder.append("真•顶流，说上就上！\n")
            builder.setAbsoluteSize(DimenCache.DEFAULT.getIntValue(20), false)
            builder.appendLineBreak(DimenCache.DEFAULT.getIntValue(16))
            builder.append("⬤  直播画质无法上高清时；\n⬤  主播开播端出现卡顿时；\n")
            builder.appendLineBreak(DimenCache.DEFAULT.getIntValue(16))
            builder.append("使用示例专线直播通道能加速上行效果，让您与客户零距离；\n")
        }
    }

    private companion object {
        /**
         * Ties the picker launch to its result; onActivityResult ignores any other request code.
         */
        private const val REQUEST_CODE_PICK_LOG_DIRECTORY = 12

        /**
         * Returned by titleText, so this string is what the back button in the title bar shows.
         */
        private val title = "关于我们"

        /**
         * Adds a clickable row to the column. It gets horizontal padding of 15 with the vertical
         * padding left as it was, vertically centred 16sp white text, a 16-by-16 arrow drawable on
         * the right, and a fixed height of 44 with 10 above. The click lambda runs on every tap,
         * and buildBody does not use the returned view.
         */
        private fun createRow(container: LinearLayoutView, label: CharSequence, click: () -> Unit): TextView {
            val v = ViewFactory.textView.invoke(ViewHelper.wrapContext(ViewHelper.getContext(container), 0))
            ViewHelper.addView(container, v, v.layoutParams)
            val textContainer = v
            with(textContainer) {
                text = null
                background = roundRectDrawable(1291845632, uniformRadii(DimenCache.DEFAULT.getValue(10)), null, null)
                val paddingVal = DimenCache.DEFAULT.getIntValue(15)
                setPadding(paddingVal, paddingTop, paddingVal, paddingBottom)
                gravity = Gravity.CENTER_VERTICAL
                val sizeVal = DimenCache.DEFAULT.getIntValue(16)
                setDrawableRight(context.scaledDrawable(R.drawable.more_white, sizeVal, sizeVal))
                setTextSize(16f)
                setTextColor(Color.WHITE)
                this.text = label
                setOnClickListener {
                    click()
                }

            }
            val layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, DimenCache.DEFAULT.getIntValue(44))
            layoutParams.topMargin = DimenCache.DEFAULT.getIntValue(10)
            textContainer.layoutParams = layoutParams
            return textContainer
        }

        // Copies the exported log file into the chosen document tree on a background thread
        private fun exportLogs(context: Context, uri: Uri?) {
            // Everything, the failure path included, runs on Background.executor. Each null along
            // the chain (no URI, no exported file, no tree document, no created file) falls
            // through to the failure message at the end.
            Background.executor.execute {
                if (uri != null) {
                    // The persistable permission is taken before any file is created in the tree.
                    context.takePersistableUriPermission(uri)
                    val currentMobile = AppSettings.currentMobile
                    // Exports logs for the stored mobile number, or for an empty string when none
                    // is stored; a null result means there is nothing to copy.
                    val exportedLogFile = context.exportLogs(currentMobile.orEmpty(), "")
                    if (exportedLogFile != null) {
                        // Creates a new file in the chosen tree with a generic binary MIME type
                        // and the exported file's name.
                        val targetFile = DocumentFile
                            .fromTreeUri(context, uri)
                            ?.createFile("application/octet-stream", exportedLogFile.name)
                            ?.uri
                        if (targetFile != null) {
                            // The copy counts as a success only when copyTo reports a byte count
                            // equal to the source file's length; a null count or a short copy
                            // fails.
                            val copyLambda = { outputStream: OutputStream ->
                                val copiedBytes = exportedLogFile.copyTo(outputStream)
                                copiedBytes != null && copiedBytes == exportedLogFile.length()
                            }
                            val copied = context.writeToUri(targetFile, false, copyLambda)
                            // A null or false result from writeToUri falls through to the failure
                            // message. On success the dialog shows the new file's display path,
                            // and the return skips the failure message.
                            if (copied == true) {
                                showDialogMessage("日志提取成功\n" + context.getUriDisplayPath(targetFile))
                                return@execute
                            }
                        }
                    }
                }
                showMessage("日志提取失败")
            }
        }
    }
}
