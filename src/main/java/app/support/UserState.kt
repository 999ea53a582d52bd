package app.support

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.login.LoginController
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.setRoot
import session.AppSettings
import session.VpnSession

/** Holds no value until there is a number: a null would reach observers that take CharSequence. */
val mobileLiveData: MutableLiveData<CharSequence> = AppSettings.currentMobile?.let { MutableLiveData<CharSequence>(it) } ?: MutableLiveData()

/**
 * Also true when there is no current user.
 */
val isTrialAvailable: Boolean
  get() = AppSettings.currentUser?.trialed != 1

/**
 * A missing user gives an empty token, so it counts as logged out.
 */
val isLoggedIn: Boolean
  get() = !token.isBlank()

val token: String
  get() = AppSettings.currentUser?.token.orEmpty()

val sessionType: Int
  get() = if (isAlternateSession()) 2 else 1

/**
 * Whether the session was opened by a sign-in other than the phone login (userType 2). The app has
 * no such sign-in, so nothing sets it and it stays false.
 */
fun isAlternateSession(): Boolean = false

fun logout(context: Context) {
  // Nothing is cleared when already logged out.
  if (!isLoggedIn) {
    return
  }
  VpnSession.exit()
  AppSettings.clearSession()
}

fun logoutAndNavigate(router: Router, context: Context) {
  logout(context)
  // Navigation happens even when logout did nothing.
  router.setRoot(LoginController())
}
