package app.login

import app.devices.DevicePage
import app.devices.PhoneLoginController
import app.net.SessionCallback
import app.net.WebApi
import app.retrofit.bindToOwner
import app.tabs.HomeTabController
import com.bluelinelabs.conductor.pushController
import com.bluelinelabs.conductor.setRoot
import com.fasterxml.jackson.Jackson
import com.fasterxml.jackson.core.type.TypeReference
import com.tencent.bugly.setBuglyUserId
import com.xc.nsla.model.Device
import com.xc.nsla.model.User
import com.xc.nsla.net.WebResult
import okhttp3.ResponseBody
import session.AppSettings
import session.VpnSession
import ui.factories.OverlayFrameLayout

/**
 * The phone login screen: the captcha and login go through WebApi, and a successful login makes
 * the home screen the root.
 */
class LoginController : PhoneLoginController() {

    override val titleText get() = title
    private val title = "手机号登录"

    override fun getSubmitText(): CharSequence = "登录"

    /**
     * This screen is always the root, so its title carries no back arrow.
     */
    override fun addTitleView(o: OverlayFrameLayout) {
        super.addTitleView(o)
        getTitleView()?.setCompoundDrawables(null, null, null, null)
        getTitleView()?.setOnClickListener(null)
    }

    override fun onLogin(mobile: String, code: String) {
        WebApi.login(mobile, code, LoginCallback(mobile, this))?.bindToOwner(this)
    }

    private class LoginCallback(private val mobile: String, private val page: LoginController) : SessionCallback<User>() {

        /**
         * The user and number are stored before the session begins, since the session reads them.
         */
        override fun onSuccess(message: String?, content: User?): Boolean {
            val user = content ?: return false
            AppSettings.currentUser = user
            AppSettings.currentMobile = mobile
            page.activity?.setBuglyUserId(mobile)
            VpnSession.begin()
            page.router.setRoot(HomeTabController())
            return true
        }

        /**
         * At the device limit the server answers HTTP 409 with the account's devices as the
         * envelope's content. The number is stored first: the device page logs in with it once
         * the chosen devices are forced out.
         */
        override fun handleError(code: Int, message: String?, body: ResponseBody?): Boolean {
            if (code == DEVICE_LIMIT && body != null) {
                val devices = Jackson.mapper.readValue(body.string(), DevicesType).content.orEmpty()
                AppSettings.currentMobile = mobile
                page.router.pushController(DevicePage().apply { addDevices(devices) })
                return true
            }
            return super.handleError(code, message, body)
        }
    }

    private object DevicesType : TypeReference<WebResult<List<Device>>>()

    private companion object {
        const val DEVICE_LIMIT = 409
    }
}
