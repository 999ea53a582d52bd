/*
 * Drives the help centre, contact and about pages of a signed-in user under Robolectric, using the
 * shared tap, back, shows and toasted helpers. openProfileRow brings each test onto a page reached
 * from the profile tab. For the log export, the about test registers Folder as a documents
 * provider over a cache directory. exportTo then answers the system folder picker with that
 * provider's tree URI, so the export writes a real zip the test can open. A second export names an
 * authority with no provider and expects the failure toast.
 */
package home

import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsProvider
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppHost
import java.io.File
import java.util.zip.ZipFile

/** Help centre (job 16), contact service (job 17) and about (job 20). */
@RunWith(RobolectricTestRunner::class)
class InfoPagesTest {
	/**
	 * Signs in as phone, switches to the profile tab and taps row; the activity returned is
	 * already showing that row's page.
	 */
	private fun openProfileRow(phone: String, row: String): Activity {
		val activity = AppHost.startSignedIn(phone)
		tap(activity, "个人中心")
		tap(activity, row)
		return activity
	}

	@Test
	fun helpCentreLoadsItsPageAndBackWalksItsHistory() {
		val activity = openProfileRow("13800000631", "帮助中心")
		// single() fails unless the page holds exactly one WebView.
		val web = AppHost.views(activity).filterIsInstance<WebView>().single()
		assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://"))
		assertTrue(web.settings.javaScriptEnabled)
		// A pushed entry gives the WebView a history, so the first back must step inside the page
		// and stay on the help centre; only the second back returns to the profile.
		shadowOf(web).pushEntryToHistory("https://help.example/a")
		back(activity)
		assertTrue(shows(activity, "帮助中心"))
		back(activity)
		assertTrue(shows(activity, "账  号"))
	}

	@Test
	fun contactServiceSavesTheQrCodeAndDials() {
		val activity = openProfileRow("13800000632", "我的客服")
		// The only long-clickable image here is the QR code, and a long press on it should save it
		// and toast.
		AppHost.views(activity).filterIsInstance<ImageView>().single { it.isLongClickable }.performLongClick()
		assertTrue(toasted("已保存到系统相册"))
		val phone = AppHost.texts(activity).single { it.startsWith("客服电话") }
		val line = AppHost.findText(activity, phone)!!
		(line.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }.onClick(line)
		val dial = shadowOf(activity.application).nextStartedActivity
		assertEquals(Intent.ACTION_DIAL, dial.action)
		assertEquals("tel", dial.data!!.scheme)
	}

	/** The folder the user picks: a documents provider over a plain directory. */
	class Folder : DocumentsProvider() {
		/**
		 * mkdirs runs on every access, so the directory exists before createDocument or
		 * openDocument writes into it, and the test reads the exported file from here.
		 */
		val dir get() = File(context!!.cacheDir, "picked").apply { mkdirs() }
		override fun onCreate() = true
		override fun queryRoots(projection: Array<String>?) = MatrixCursor(arrayOf("root_id"))
		override fun queryDocument(id: String, projection: Array<String>?) =
			MatrixCursor(arrayOf("document_id", "mime_type")).apply { addRow(arrayOf(id, DocumentsContract.Document.MIME_TYPE_DIR)) }
		override fun queryChildDocuments(parent: String, projection: Array<String>?, sort: String?) = MatrixCursor(arrayOf("document_id"))
		/**
		 * Every id is accepted as a child, so documents created under the picked tree are allowed
		 * whatever their parent.
		 */
		override fun isChildDocument(parent: String, id: String) = true
		/**
		 * The display name doubles as the document id, which is how openDocument later finds
		 * File(dir, name).
		 */
		override fun createDocument(parent: String, mime: String, name: String) = name.also { File(dir, it).createNewFile() }
		override fun openDocument(id: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
			ParcelFileDescriptor.open(File(dir, id), ParcelFileDescriptor.parseMode(mode))
	}

	/** Long-presses the logo and picks folder in the system's folder picker. */
	private fun exportTo(activity: Activity, folder: Uri) {
		// Takes the first long-clickable image, the logo on the about page.
		AppHost.views(activity).filterIsInstance<ImageView>().first { it.isLongClickable }.performLongClick()
		val pick = shadowOf(activity).nextStartedActivityForResult
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.action)
		// Delivers folder as the picker's result, as if the user had chosen it.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(folder))
	}

	@Test
	fun aboutShowsVersionAndPoliciesAndExportsTheLogs() {
		val activity = openProfileRow("13800000633", "设置")
		// The row's label is built from the app label, so the test follows whatever AppInfo
		// reports.
		tap(activity, "关于" + app.packages.AppInfo.appLabel)
		assertTrue(shows(activity, "当前版本 v" + app.packages.AppInfo.versionName))
		for (page in listOf("用户协议", "隐私政策")) {
			tap(activity, "《$page》")
			// Polls until the policy title shows, since the page may not appear within the single
			// advance of tap.
			assertTrue(AppHost.waitUntil { AppHost.findText(activity, page) != null })
			back(activity)
			assertNull(AppHost.findText(activity, page))
		}
		// Forty log lines give the export something to put in the zip.
		repeat(40) { session.AppLogger.log("about", "line $it of the session log, long enough to be kept") }
		// The authority must match the one exportTo puts in the tree URI, and MANAGE_DOCUMENTS
		// guards both reads and writes, as documents providers require.
		val provider = Robolectric.buildContentProvider(Folder::class.java).create(ProviderInfo().apply {
			authority = "picked.docs"; exported = true; grantUriPermissions = true
			readPermission = android.Manifest.permission.MANAGE_DOCUMENTS; writePermission = readPermission
		}).get()
		exportTo(activity, DocumentsContract.buildTreeDocumentUri("picked.docs", "logs"))
		assertTrue(toasted("日志提取成功"))
		// single() checks that the one export made exactly one file.
		val zip = provider.dir.listFiles()!!.single()
		assertTrue(zip.name.endsWith(".zip"))
		assertTrue(ZipFile(zip).use { it.size() > 0 })

		// a folder nothing can be written to: the export says it failed
		exportTo(activity, DocumentsContract.buildTreeDocumentUri("nowhere.docs", "logs"))
		// No provider serves nowhere.docs, so nothing can be written there.
		assertTrue(toasted("日志提取失败"))
	}
}
