package mt.think.whitelabelapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): launches the launcher activity under Robolectric against the API
 * replacement, lets the app settle, prints the activity and screen it shows and writes a
 * screenshot to target/screenshot.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        AppHost.reset()
        val activity = AppHost.start()
        AppHost.waitUntil { AppHost.screen(activity) != null }
        // A second of real time for work off the main thread, then one more wait so what that work
        // posted runs.
        Thread.sleep(1000)
        AppHost.waitUntil { true }
        val view = activity.window.decorView
        // Laid out at the bitmap's own size, 1080x1920, so the drawing fills it.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        // Real pixels need the NATIVE graphics mode set on the class.
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Relative to the working directory the test runs in.
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Activity: ${activity.javaClass.simpleName}")
        println("Screen: ${AppHost.screen(activity)?.javaClass?.simpleName}")
        println("Screenshot: ${file.absolutePath}")
    }
}
