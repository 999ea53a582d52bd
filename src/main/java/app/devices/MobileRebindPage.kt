/*
 * Reuses the phone login screen to bind a different mobile number: a number equal to the stored
 * current one is rejected with a dialog, and a verified number and code are sent to WebApi.rebind.
 * On success the callback stores the new number, asks VpnSession to check the account, closes this
 * page and confirms with a dialog.
 */
package app.devices

import app.net.SessionCallback
import app.net.WebApi
import app.support.showDialogMessage
import com.fasterxml.jackson.databind.JsonNode
import session.AppSettings
import session.VpnSession

class MobileRebindPage : PhoneLoginController() {
    protected override fun isMobileValid(mobile: String): Boolean {
        if (mobile == AppSettings.currentMobile) {
            showDialogMessage("当前手机号码无需重新绑定")
            return false
        }

        return true
    }

    override fun onLogin(mobile: String, code: String) {
        WebApi.rebind(mobile, code, RebindCallback(mobile, this))
    }

    protected override val titleText: String
        get() = "新号码验证"

    protected override fun getSubmitText(): String {
        return "绑定新号码"
    }

    private class RebindCallback(private val mobile: String, private val page: MobileRebindPage) : SessionCallback<JsonNode>() {
        override fun onSuccess(message: String?, result: JsonNode?): Boolean {
            AppSettings.currentMobile = mobile
            VpnSession.checkAccount()

            page.popController()
            showDialogMessage("绑定成功")

            return true
        }
    }
}
