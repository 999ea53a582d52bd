package home

import android.app.Activity
import android.view.View
import testing.AppHost

/** Taps what the user sees as text: the nearest view around it that takes clicks. */
fun tap(activity: Activity, text: String) {
	var view: View? = checkNotNull(AppHost.findText(activity, text)) { "no \"$text\" on screen: ${AppHost.texts(activity)}" }
	while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
	checkNotNull(view) { "nothing takes clicks around \"$text\"" }.performClick()
	AppHost.advance(1000)
}

/** The system back key. */
fun back(activity: Activity) {
	activity.onBackPressed()
	AppHost.advance(1000)
}

/** Waits until some text on screen contains part. */
fun shows(activity: Activity, part: String): Boolean = AppHost.waitUntil { AppHost.texts(activity).any { part in it } }

/** Waits until a toast the app showed contains part. */
fun toasted(part: String): Boolean = AppHost.waitUntil {
	org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).shownToasts.any { part in AppHost.toastText(it).orEmpty() }
}
