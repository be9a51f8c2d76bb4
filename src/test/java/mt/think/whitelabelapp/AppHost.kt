package mt.think.whitelabelapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.squareup.picasso.PicassoProvider
import kotlinx.coroutines.runBlocking
import mt.think.whitelabelapp.repository.WhiteLabelRepository
import mt.think.whitelabelapp.ui.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.api.LoyaltyApiServer
import java.util.concurrent.TimeUnit

/**
 * Runs the app as Android would, under Robolectric: from the launcher activity, against the loyalty
 * API replacement (stubs/api), which the setting loyalty.api.url points the app at.
 */
object AppHost {
    /**
     * The customer that signIn and the tests log in as; signIn checks that the login succeeds.
     */
    const val EMAIL = "alex.sample@example.com"
    const val PASSWORD = "Password1!"

    /** What no thread of the app caught: on a device it would have ended the app. */
    @Volatile private var crash: Throwable? = null

    /**
     * Starts (or resets) the API replacement and the app's content providers; call before each test.
     * The user has allowed notifications, so MainActivity asks for no permission.
     */
    fun reset() {
        // Granted before any activity starts, so no permission prompt interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Set before any activity starts, since the app takes the API address from this property;
        // start returns that address.
        System.setProperty("loyalty.api.url", LoyaltyApiServer.start())
        LoyaltyApiServer.reset()
        // Robolectric does not run content providers by itself, and Picasso needs its provider to
        // have run.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        crash = null
        // Catches crashes on background threads, which waitUntil reports; an exception on the main
        // looper throws out of idle() directly.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
    }

    fun <T : Activity> launch(activityClass: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(activityClass, intent).setup().get()

    /** Runs the main looper, letting background work post back, until [done] holds; fails if the app crashed. */
    fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Runs what background work posted, before done() is checked, so done() sees the
            // result.
            shadowOf(Looper.getMainLooper()).idle()
            crash?.let { throw AssertionError("the app crashed", it) }
            if (done()) return
            // Checked only after done(), so work that finishes right at the deadline still passes.
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            // Lets background threads progress between looper runs.
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for [ms] of real time, so that answers the server held back arrive. */
    fun runFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        // Goes through waitUntil, so a crash in that time still fails the test.
        waitUntil { System.currentTimeMillis() > end }
    }

    /** The server holds back its next answer to each of [requests] ("METHOD path") for a second, as a slow network would. */
    fun holdBack(vararg requests: String) = requests.forEach {
        // Delays only the headers of the next answer to each request; later answers come at once.
        LoyaltyApiServer.changeNext(it) { answer -> answer.setHeadersDelay(1, TimeUnit.SECONDS) }
    }

    /** Opens the activity that [from] started, as the system would, once it has started one. */
    fun next(from: Activity): Activity {
        // Peeks without taking, so the intent is still there to be taken below.
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** The launcher activity, then whatever it opens after the splash. */
    fun start(intent: Intent? = null): Activity = next(launch(SplashActivity::class.java, intent))

    /** Saves a login as the sign-in screen does, through the app's repository. */
    fun signIn(email: String = EMAIL, password: String = PASSWORD) {
        // A bare activity, used only as the repository's Context.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // runBlocking because performLogin suspends.
        check(runBlocking { WhiteLabelRepository(activity).performLogin(email, password) }.isSucceed)
    }

    /** The fragment on screen in the activity's nav host. */
    fun screen(activity: Activity) = (activity as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<NavHostFragment>().first().childFragmentManager.primaryNavigationFragment
}
