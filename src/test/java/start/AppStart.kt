package start

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.AppHost
import java.io.File

/**
 * The app's start command (`mvn -q test -Dtest=AppStart`): starts the stand-ins, lets Robolectric
 * create the application from the manifest, runs MainActivity past the splash, prints the texts on
 * the screen and saves a picture of it as target/screen.png, on a phone-sized screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
	@Test
	fun start() {
		val activity = AppHost.launch().get()
		AppHost.advance(4000)
		println("SCREEN: " + AppHost.texts(activity).joinToString(" | "))
		val root = activity.window.decorView
		val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
		root.draw(Canvas(bitmap))
		File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
	}
}
