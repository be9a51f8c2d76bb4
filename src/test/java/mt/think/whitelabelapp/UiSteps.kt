package mt.think.whitelabelapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Steps a user takes on the main screens, for the coupons, gift cards and More tests. */
object UiSteps {

    /** Saves a login, starts the app from the launcher and waits for its first screen. */
    fun signedInMain(email: String = AppHost.EMAIL, password: String = AppHost.PASSWORD): Activity {
        AppHost.signIn(email, password)
        val main = AppHost.start()
        // The fragment being set is not enough; its view must exist before callers look up rows in
        // it.
        AppHost.waitUntil { AppHost.screen(main)?.view != null }
        return main
    }

    /** Taps a view (a bottom navigation item, a More row, a button) and waits for the screen of [screen]. */
    fun <T : Fragment> tap(main: Activity, view: View, screen: Class<T>): T {
        view.performClick()
        // Same rule: the right class and a created view.
        AppHost.waitUntil { screen.isInstance(AppHost.screen(main)) && AppHost.screen(main)?.view != null }
        return screen.cast(AppHost.screen(main))
    }

    fun <T : Fragment> tap(main: Activity, id: Int, screen: Class<T>): T = tap(main, main.findViewById(id), screen)

    /**
     * Waits until [done] holds, letting the clock run: Picasso hands finished images to the screen
     * after a delay on its own thread, which only the passing of (Robolectric's) time releases.
     */
    fun waitWithClock(done: () -> Boolean) = AppHost.waitUntil {
        // Moves the main looper's clock 100 ms on each check, so delayed posts are released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    /** The next intent [from] started that matches [which]; other starts are passed over. */
    fun started(from: Activity, which: (Intent) -> Boolean): Intent {
        AppHost.waitUntil {
            val next = shadowOf(from).peekNextStartedActivity()
            // A non-matching start is consumed, so the next check sees the one after it.
            if (next != null && !which(next)) shadowOf(from).nextStartedActivity
            next != null && which(next)
        }
        // The matching intent is still at the head; it is taken off here.
        return shadowOf(from).nextStartedActivity
    }

    /** The activity of class [opened] that [from] started, created as the system would. */
    fun <T : Activity> opened(from: Activity, opened: Class<T>): T =
        AppHost.launch(opened, started(from) { it.component?.className == opened.name })

    /** The rows a recycler view shows on a phone-sized screen. */
    fun rows(list: RecyclerView): List<View> {
        // Without measure and layout a RecyclerView adds no child views; 1080x1920 stands for a
        // phone screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun texts(rows: List<View>, id: Int) = rows.map { it.findViewById<TextView>(id).text.toString() }

    /** The alert dialog on screen, once one shows. */
    fun dialog(): AlertDialog {
        // Only a showing dialog counts; a dismissed latest dialog is passed over.
        AppHost.waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    fun message(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
}
