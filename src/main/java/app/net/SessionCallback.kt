/*
 * Adapts ResponseCallback to WebResult envelopes. handleContent unwraps the code, message and
 * content, then sends a code equal to okCode to onSuccess and any other code to onErrorContent. By
 * default onErrorContent forwards to handleError. handleError maps known codes to messages, toasts
 * or dialogs, and isSilent suppresses only some of them. Subclasses must implement onSuccess and
 * may override isSilent or onErrorContent.
 */
package app.net

import app.retrofit.ResponseCallback
import app.support.buildTitledMessage
import app.support.showConfirmDialog
import app.support.showMessage
import app.support.showRequestDialog
import app.support.toastMessage
import com.xc.nsla.net.WebResult
import okhttp3.ResponseBody
import util.extensions.ifNullOrBlankDefault
import util.extensions.isNotNullOrBlank

abstract class SessionCallback<T>(
    private val okCode: Int = 0,
    private val silent: Boolean = false,
) : ResponseCallback<WebResult<T>>() {

    protected open fun isSilent(): Boolean = silent

    protected abstract fun onSuccess(message: String?, content: T?): Boolean

    /**
     * The default drops content and passes a null body to handleError.
     */
    protected open fun onErrorContent(code: Int, message: String?, content: T?): Boolean {
        return handleError(code, message, null)
    }

    override fun handleContent(message: String?, content: WebResult<T>?): Boolean {
        // -361435531 is the code used when no result came back
        val c = content?.code ?: -361435531
        // The envelope's message wins; the outer message is used only when the envelope or its
        // message is null.
        val msg = content?.message ?: message
        val data = content?.content
        // With the default okCode 0, an envelope with code 0 succeeds. A null envelope takes the
        // sentinel code and goes to onErrorContent.
        return if (c == okCode) {
            onSuccess(msg, data)
        } else {
            onErrorContent(c, msg, data)
        }
    }

    override fun handleError(code: Int, message: String?, body: ResponseBody?): Boolean {
        when (code) {
            -361435531 -> {
                if (!isSilent()) showMessage(message.ifNullOrBlankDefault { "网络异常，请稍后重试" })
            }

            -700 -> {
                // Shown as a toast even when silent.
                message.toastMessage()
            }

            1077989620 -> {
                if (!isSilent()) showMessage(message.ifNullOrBlankDefault { "网络不通，请检查网络" })
            }

            // This code is swallowed with no UI at all.
            1668699439 -> {
            }

            215882387 -> {
                if (!isSilent()) showMessage(message.ifNullOrBlankDefault { "暂时无法连接，请稍后重试" })
            }

            404 -> {
                if (!isSilent()) showConfirmDialog(
                    10,
                    null,
                    buildTitledMessage(
                        "404 未知原因故障",
                        "十分抱歉！由于未知原因导致加速服务无法使用，建议重新启动程序；如果该问题重复出现，请联系我们的客服。"
                    ),
                    cancellable = true,
                    confirm = "联系客服",
                    cancel = "关闭提示",
                )
            }

            800 -> {
                // The 800, 801 and 808 dialogs appear whether or not the callback is silent.
                showRequestDialog(
                    0,
                    null,
                    buildTitledMessage(
                        "提示", "当前用户不存在，请联系我们的客服。"
                    )
                )
            }

            801 -> {
                showRequestDialog(
                    0,
                    null,
                    buildTitledMessage(
                        "提示", "账号或验证码错误，请您稍后重试。"
                    )
                )
            }

            808 -> {
                showRequestDialog(
                    0,
                    null,
                    buildTitledMessage(
                        "提示", "当前用户已被停用，请联系我们的客服。"
                    )
                )
            }

            else -> if (!isSilent() && message.isNotNullOrBlank()) {
                // Codes not listed above show the message only when not silent and the message is
                // not blank.
                showMessage(message)
            }
        }
        // Reports the error as handled whatever the code.
        return true
    }
}
