package app.support

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.login.LoginController
import com.bluelinelabs.conductor.k
import com.bluelinelabs.conductor.k_2
import session.AppSettings
import session.VpnSession

val tokenLiveData = MutableLiveData<CharSequence>(AppSettings.instance.currentMobile)

/**
 * Also true when there is no current user.
 */
val isTrialAvailable: Boolean
  get() = AppSettings.instance.currentUser?.trialed != 1

/**
 * A missing user gives an empty token, so it counts as logged out.
 */
val isLoggedIn: Boolean
  get() = !token.isBlank()

val token: String
  get() = AppSettings.instance.currentUser?.token.orEmpty()

val sessionType: Int
  get() = if (isAlternateSession()) 2 else 1

fun logout(context: Context) {
  // Nothing is cleared when already logged out.
  if (!isLoggedIn) {
    return
  }
  VpnSession.instance.exit()
  AppSettings.instance.clearSession()
}

fun logoutAndNavigate(router: k_2, context: Context) {
  logout(context)
  // Navigation happens even when logout did nothing.
  router.k(LoginController())
}
