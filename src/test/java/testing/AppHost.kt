package testing

import android.app.Activity
import android.app.Application
import android.app.Service
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import com.xc.nsla.act.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import server.vpn.VpnNodeServer
import standin.api.ApiServer
import java.time.Duration

/**
 * Runs the app as its users do, on Robolectric: the API stand-in on the port the app's
 * api_base_url names, the VPN node stand-in on loopback, MainActivity through its lifecycle.
 */
object AppHost {
	val node: VpnNodeServer by lazy { VpnNodeServer().start() }
	val api: ApiServer by lazy {
		ApiServer(18080, "127.0.0.1", node.udpPort.toString(), "127.0.0.1:${node.httpPort}")
			.apply { certificateIssuer = node::issueCertificate }.start()
	}

	/**
	 * Robolectric drops what the main looper still holds when a test ends, and a LiveData whose
	 * posted value was dropped never posts again. Main-thread posts go through here, and those a
	 * test left unrun are posted again when the next one launches the app; each runs once.
	 */
	private object MainPosts : DefaultTaskExecutor() {
		val unrun: MutableSet<Runnable> = java.util.Collections.synchronizedSet(LinkedHashSet())
		override fun postToMainThread(runnable: Runnable) {
			unrun += runnable
			Handler(Looper.getMainLooper()).post { if (unrun.remove(runnable)) runnable.run() }
		}
	}

	/** A new process of the app, after the earlier test's one has ended ([settle]). */
	fun launch(): ActivityController<MainActivity> {
		settle()
		awaitPorts()
		return Robolectric.buildActivity(MainActivity::class.java).setup()
	}

	private val dispatchers = HashSet<okhttp3.Dispatcher>()
	private var settled: Application? = null

	/**
	 * Ends the earlier test's app as its process would end, once per test and before the test sets
	 * anything up: the singletons (VpnSession, the stores, the message bus) outlive a test's
	 * application here. Its screens are taken off the message bus (this application stays on it),
	 * its session leaves, its requests in flight come back, and what they sent to the bus or wrote
	 * to this test's preferences is dropped.
	 */
	fun settle() {
		val application = RuntimeEnvironment.getApplication()
		if (settled === application) return
		settled = application
		ArchTaskExecutor.getInstance().setDelegate(MainPosts)
		MainPosts.unrun.toList().forEach(MainPosts::postToMainThread)
		val bus = android.os.CallbackHandler.main
		val offBus = { bus.clearCallbacks(); bus.addCallback(application as Handler.Callback) }
		offBus()
		// the earlier session's last requests go out on this application's client
		dispatchers += http.HttpClientProvider.client.dispatcher
		session.VpnSession.exit()
		var quiet = 0
		val end = System.currentTimeMillis() + 5_000
		while (quiet < 4 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle()
			val busy = dispatchers.any { it.runningCallsCount() > 0 } || session.VpnSession.state().value != session.AuthState.Default
			quiet = if (busy) 0 else quiet + 1
			Thread.sleep(50)
		}
		offBus() // and what they still had queued on the bus
		java.io.File(application.dataDir, "shared_prefs").list()?.forEach {
			application.getSharedPreferences(it.removeSuffix(".xml"), 0).edit().clear().commit()
		}
	}

	/** Runs the main looper on for the given app time. */
	fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

	/** Runs the main looper until the condition holds, giving background threads real time. */
	fun waitUntil(timeoutMillis: Long = 10_000, services: Boolean = false, condition: () -> Boolean): Boolean {
		val end = System.currentTimeMillis() + timeoutMillis
		while (System.currentTimeMillis() < end) {
			if (services) runServices()
			shadowOf(Looper.getMainLooper()).idle()
			if (condition()) return true
			Thread.sleep(20)
			advance(20)
		}
		return condition()
	}

	fun views(activity: Activity): List<View> {
		val all = ArrayList<View>()
		fun walk(view: View) {
			if (!view.isShown) return
			all.add(view)
			if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
		}
		walk(activity.window.decorView)
		return all
	}

	fun texts(activity: Activity): List<String> =
		views(activity).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

	fun findText(activity: Activity, text: String): TextView? =
		views(activity).filterIsInstance<TextView>().lastOrNull { it.text.toString() == text }

	fun click(activity: Activity, text: String) {
		val view = checkNotNull(findText(activity, text)) { "no \"$text\" on screen: ${texts(activity)}" }
		check(view.performClick() || true)
		shadowOf(Looper.getMainLooper()).idle()
	}

	private val services = HashMap<Class<*>, ServiceController<out Service>>()

	/**
	 * Plays the system's part for the services the app started (Robolectric only records them):
	 * each intent reaches onStartCommand of one instance per service class, created on first use
	 * in this test's application. [waitUntil] calls it when asked to.
	 */
	fun runServices() {
		val application = RuntimeEnvironment.getApplication()
		if (services.values.firstOrNull()?.get()?.application !== application) services.clear()
		while (true) {
			val intent = shadowOf(application).nextStartedService ?: return
			@Suppress("UNCHECKED_CAST")
			val type = Class.forName(intent.component!!.className) as Class<out Service>
			services.getOrPut(type) { Robolectric.buildService(type, intent).create() }
				.withIntent(intent).startCommand(0, 1)
		}
	}

	/** The live instance of a service class the app started, null before [runServices] created one. */
	fun <T : Service> service(type: Class<T>): T? = type.cast(services[type]?.get())

	/** Starts the stand-ins, waiting while another test run still holds their fixed ports. */
	fun awaitPorts() {
		repeat(800) { try { api; return } catch (e: java.net.BindException) { Thread.sleep(500) } }
		api
	}

	/** First start: launch, agree to the consent card, and wait for the login screen. */
	fun startToLogin(): Activity {
		val activity = launch().get()
		advance(4000)
		click(activity, "同意")
		check(waitUntil { findText(activity, "获取验证码") != null }) { texts(activity).toString() }
		return activity
	}

	/** The login screen's number and captcha fields. */
	fun loginFields(activity: Activity): List<android.widget.EditText> =
		views(activity).filterIsInstance<android.widget.EditText>()

	/** Types phone and the stand-in's captcha into the last number and captcha fields on screen, then taps submit. */
	fun login(activity: Activity, phone: String, submit: String = "登录") {
		val (mobile, captcha) = loginFields(activity).takeLast(2)
		mobile.setText(phone)
		click(activity, "获取验证码")
		check(waitUntil { api.captchaOf(phone) != null }) { texts(activity).toString() }
		captcha.setText(api.captchaOf(phone))
		click(activity, submit)
	}

	/** A first start that ends signed in as phone on the home screen. */
	fun startSignedIn(phone: String): Activity {
		val activity = startToLogin()
		login(activity, phone)
		check(waitUntil { findText(activity, "个人中心") != null }) { texts(activity).toString() }
		return activity
	}

	/** The message of a toast (the app's toasts carry their own message view). */
	fun toastText(toast: android.widget.Toast?): String? {
		fun find(v: View?): TextView? = v as? TextView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
		return find(toast?.view)?.text?.toString()
	}

	fun lastToast(): String? = toastText(org.robolectric.shadows.ShadowToast.getLatestToast())
}
