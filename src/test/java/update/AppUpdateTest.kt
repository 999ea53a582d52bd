package update

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.util.MemoryStore
import androidx.update.AppUpdater
import androidx.update.CheckResult
import app.net.WebApi
import app.support.parseCheckResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppHost
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Job 21: the update check, its dialog, the download by WorkerService, the file's checks, the install. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
	private val app get() = RuntimeEnvironment.getApplication()

	@After
	fun withdraw() = AppHost.api.withdrawReleases()

	@Test
	fun updateFromCheckToInstall() {
		MemoryStore.clear() // a fresh process: no check done yet
		AppHost.awaitPorts()
		AppHost.api.publishRelease(2, "2.0", 0, "修复若干问题", apk(app.packageName, 2))
		val controller = AppHost.launch()
		val activity = controller.get()
		assertTrue(AppHost.waitUntil { AppHost.findText(activity, "升级最新版") != null })
		// back after ten minutes: the check runs again and the open card still shows the new version
		MemoryStore.removeEverywhere("KEY_LAST_CHECK_TIME")
		val results = ArrayList<Int>()
		val callback = Handler.Callback { if (it.what == AppUpdater.MSG_CHECK_UPDATE_RESULT) results += it.arg1; false }
		AppUpdater.attach(callback)
		controller.pause().resume()
		assertTrue(AppHost.waitUntil { results.isNotEmpty() })
		AppUpdater.detach(callback)
		assertTrue(AppHost.texts(activity).toString(), AppHost.texts(activity).none { "更新失败" in it })
		// installs not yet allowed: the card leads to their settings, and coming back goes on
		shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
		AppHost.click(activity, "升级最新版")
		assertTrue(AppHost.waitUntil { AppHost.findText(activity, "马 上 设 置") != null })
		AppHost.click(activity, "马 上 设 置")
		val settings = shadowOf(activity).nextStartedActivityForResult
		// The settings screen must be started for result with request code 4, and the same intent
		// must also appear among the application's started activities.
		assertEquals(4, settings.requestCode)
		assertEquals(settings.intent, shadowOf(app).nextStartedActivity)
		shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
		// Once the permission is granted, even a CANCELED result must lead on to the download and
		// the installer.
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
		var install: Intent? = null
		assertTrue(AppHost.waitUntil(services = true) { shadowOf(app).nextStartedActivity?.also { install = it } != null })
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, install!!.action)
		assertEquals("application/vnd.android.package-archive", install!!.type)
		assertTrue(File(AppUpdater.folder, "app-2.apk").length() > 0)
	}

	/**
	 * A file whose MD5, size or package is not the one the check named is refused, deleted, not
	 * installed, and the update dialog shows the check's card.
	 */
	@Test
	fun badFilesAreRefused() {
		MemoryStore.clear()
		shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
		val results = ArrayList<Int>()
		val callback = Handler.Callback { if (it.what == AppUpdater.MSG_CHECK_UPDATE_RESULT) results += it.arg1; false }
		AppHost.awaitPorts()
		AppHost.api.publishRelease(3, "3.0", 0, "", apk(app.packageName, 3))
		// Each check goes straight through WebApi before the next release is published. So good
		// describes the version 3 file, and other describes a file from a different package.
		val good = parseCheckResponse(WebApi.checkUpdate()!!.body()!!.content!!)
		AppHost.api.publishRelease(4, "4.0", 0, "", apk("com.example.other", 4))
		val other = parseCheckResponse(WebApi.checkUpdate()!!.body()!!.content!!)
		val activity = AppHost.launch().get()
		assertTrue(AppHost.waitUntil { AppHost.findText(activity, "升级最新版") != null })
		AppUpdater.attach(callback)
		// Each case spoils one thing: a made-up MD5, a size one byte too large, or a foreign
		// package. Each must report only its own result code, delete the file and start no
		// activity.
		for ((response, result) in listOf(
			good.copy(fileMd5 = "0".repeat(32)) to CheckResult.InvalidFileMd5,
			good.copy(fileSize = good.fileSize + 1) to CheckResult.InvalidFileSize,
			other to CheckResult.InvalidPackageName,
		)) {
			results.clear()
			assertTrue(AppUpdater.apply(app, response, true))
			val file = File(AppUpdater.folder, response.fileName)
			assertTrue(AppHost.waitUntil(services = true) { results.isNotEmpty() && !file.exists() })
			assertEquals(listOf(result.code), results)
			assertEquals(null, shadowOf(app).nextStartedActivity)
			val shown = AppHost.texts(activity)
			assertTrue(shown.toString(), shown.any { it.contains("升级包校验有误") } && shown.none { it.contains("安装包下载失败") })
			AppHost.click(activity, "确定")
		}
		AppUpdater.detach(callback)
	}

	/** A package file holding only a binary manifest with package pkg and versionCode. */
	private fun apk(pkg: String, versionCode: Int): ByteArray {
		// The chunks below name strings by their index in this list: 0 versionCode, 1 package, 2
		// manifest, 3 android, 4 the namespace URI, 5 pkg.
		val strings = listOf("versionCode", "package", "manifest", "android", "http://schemas.android.com/apk/res/android", pkg)
		val pool = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN)
		// Each string is stored as UTF-16: a length short, its chars, then a zero short. Its
		// offset is the pool position before writing, so versionCode at 0 takes 2+22+2 = 26 bytes
		// and package starts at 26.
		val offsets = strings.map { s -> pool.position().also { pool.putShort(s.length.toShort()); s.forEach(pool::putChar); pool.putShort(0) } }
		while (pool.position() % 4 != 0) pool.put(0)
		val out = ByteBuffer.allocate(2048).order(ByteOrder.LITTLE_ENDIAN)
		fun chunk(type: Int, header: Int, size: Int) = out.putShort(type.toShort()).putShort(header.toShort()).putInt(size)
		fun node(type: Int, size: Int) = chunk(type, 16, size).putInt(1).putInt(-1)
		// Eight bytes are left for the outer header, which is written at the end once the total
		// size is known.
		out.position(8)
		// The string pool header is 28 bytes: the count, no styles, flags 0 for UTF-16, and
		// strings starting after the offset table at 28 + 4*6 = 52.
		chunk(1, 28, 28 + 4 * strings.size + pool.position()).putInt(strings.size).putInt(0).putInt(0).putInt(28 + 4 * strings.size).putInt(0)
		offsets.forEach { out.putInt(it) }
		out.put(pool.array(), 0, pool.position())
		chunk(0x180, 8, 12).putInt(0x0101021b) // string 0 is android:versionCode
		node(0x100, 24).putInt(3).putInt(4)
		// This is the manifest element, name index 2, with two attributes of 20 bytes each
		// starting 20 bytes into the extension. The size is 76 = 16 header + 20 extension + 2*20.
		node(0x102, 76).putInt(-1).putInt(2).putShort(20).putShort(20).putShort(2).putShort(0).putShort(0).putShort(0)
		out.putInt(-1).putInt(1).putInt(5).putShort(8).put(0).put(3).putInt(5) // package, a string
		out.putInt(4).putInt(0).putInt(-1).putShort(8).put(0).put(0x10).putInt(versionCode) // versionCode, an int
		// These close the manifest element, then the android namespace opened above, using the
		// same prefix and URI indices.
		node(0x103, 24).putInt(-1).putInt(2)
		node(0x101, 24).putInt(3).putInt(4)
		val size = out.position()
		out.position(0)
		chunk(3, 8, size)
		val bytes = ByteArrayOutputStream()
		// The package file is a zip holding only AndroidManifest.xml, which carries the package
		// name and versionCode the checks read.
		ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("AndroidManifest.xml")); it.write(out.array(), 0, size) }
		return bytes.toByteArray()
	}
}
