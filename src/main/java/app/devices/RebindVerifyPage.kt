/*
 * Reuses the PhoneLoginController form as the check on the old number before rebinding. The mobile
 * field is filled with the stored number and made read-only, and the submitted code goes to
 * WebApi.oldMobile.
 */
package app.devices

import android.widget.EditText
import app.net.SessionCallback
import app.net.WebApi
import com.bluelinelabs.conductor.createPushTransaction
import com.fasterxml.jackson.databind.JsonNode
import session.AppSettings
import viewext.setReadOnly

class RebindVerifyPage : PhoneLoginController() {

    override val titleText get() = title
    private val title = "重绑验证"

    override fun getSubmitText() = subtitle
    private val subtitle = "原手机号码验证"


    override fun onMobileInputCreated(it: EditText) {
        it.setText(AppSettings.currentMobile)
        // Read-only, so the code is always checked against the number already stored.
        it.setReadOnly(true)
    }

    override fun onLogin(mobile: String, code: String) {
        WebApi.oldMobile(mobile, code, object : SessionCallback<JsonNode>() {
            // MobileRebindPage is reached only after the old number's check reports success.
            override fun onSuccess(message: String?, content: JsonNode?): Boolean {
                // The keyboard is hidden before the next page is pushed.
                hideSoftInput()
                createPushTransaction(MobileRebindPage())
                return true
            }
        })
    }


}
