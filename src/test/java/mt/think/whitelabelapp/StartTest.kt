/*
 * Covers app start and the welcome screen. Without a saved login, the splash waits its delay and
 * then opens `LoginActivity` on Welcome. With a saved login and locale, it opens `MainActivity`
 * with that locale applied. The welcome screen loops its background video, sizes it to keep the
 * clip's shape, and links to sign-in and registration. The timing test measures wall-clock time
 * from before the splash is launched.
 */
package mt.think.whitelabelapp

import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import mt.think.loyalebasicapp.utils.useful_classes.MyVideoView
import mt.think.whitelabelapp.repository.WhiteLabelRepository
import mt.think.whitelabelapp.ui.login.LoginActivity
import mt.think.whitelabelapp.ui.login.screen_login.LoginFragment
import mt.think.whitelabelapp.ui.login.screen_registration.RegistrationFragment
import mt.think.whitelabelapp.ui.login.screen_welcome.WelcomeFragment
import mt.think.whitelabelapp.ui.main.MainActivity
import mt.think.whitelabelapp.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource

/** Job 1 (start: splash, then Login or Main, saved locale) and job 2 (welcome screen). */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before fun setUp() = AppHost.reset()

    /**
     * Together, the two time checks bound the splash delay: nothing has started after 1500 ms, and
     * the next activity arrives only once at least 2000 ms have passed.
     */
    @Test fun withoutSavedLoginSplashLeadsAfterItsDelayToWelcome() {
        val begun = System.currentTimeMillis()
        val splash = AppHost.launch(SplashActivity::class.java)
        AppHost.waitUntil { System.currentTimeMillis() - begun > 1500 }
        assertNull(shadowOf(splash).peekNextStartedActivity())

        val next = AppHost.next(splash)
        assertTrue(System.currentTimeMillis() - begun >= 2000)
        assertTrue(next is LoginActivity)
        AppHost.waitUntil { AppHost.screen(next) is WelcomeFragment }
    }

    @Test fun withSavedLoginSplashOpensMainInTheSavedLocale() {
        AppHost.signIn()
        // The repository needs only a context, so an activity instance is built without being
        // taken through its lifecycle.
        WhiteLabelRepository(Robolectric.buildActivity(SplashActivity::class.java).get()).saveLocale("it")

        val splash = AppHost.launch(SplashActivity::class.java)
        // The saved locale already applies to the splash's own resources, before the next activity
        // starts.
        assertEquals("it", splash.resources.configuration.locales[0].language)
        val next = AppHost.next(splash)
        assertTrue(next is MainActivity)
        assertEquals("it", next.resources.configuration.locales[0].language)
    }

    @Test fun welcomePlaysItsVideoAndLeadsToSignInAndRegister() {
        // What a device's media framework reads from the placeholder clip (160x90); Robolectric knows only what it is told.
        val app = RuntimeEnvironment.getApplication()
        // The metadata is registered under the same resource URI the video view is expected to
        // load.
        val clip = DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/${R.raw.beefbar_welcome_animation}"))
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160")
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "90")

        val activity = AppHost.start()
        AppHost.waitUntil { AppHost.screen(activity) is WelcomeFragment }
        val video: ShadowVideoView = shadowOf(activity.findViewById<MyVideoView>(R.id.fragment_login_bg_video))
        assertEquals("android.resource://${activity.packageName}/${R.raw.beefbar_welcome_animation}", video.videoURIString)
        // The video is already playing as the welcome screen shows.
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fragment_login_bg_video).visibility)
        val player = MediaPlayer()
        // The prepared callback is invoked by hand with a fresh player, and the app's listener
        // must switch looping on.
        video.onPreparedListener.onPrepared(player)
        assertTrue(player.isLooping)
        // With less width than the clip's, the clip shrinks to that width and keeps its shape.
        val videoView = activity.findViewById<MyVideoView>(R.id.fragment_login_bg_video)
        // With at most 80 px wide and a 160x90 clip, the height follows the clip's ratio: 80 × 90
        // / 160 = 45.
        videoView.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))
        assertEquals(listOf(80, 45), listOf(videoView.measuredWidth, videoView.measuredHeight))

        activity.findViewById<ImageView>(R.id.fragment_welcome_card_button).performClick()
        AppHost.waitUntil { AppHost.screen(activity) is LoginFragment }

        (activity as LoginActivity).onBackPressedDispatcher.onBackPressed()
        AppHost.waitUntil { AppHost.screen(activity) is WelcomeFragment }
        activity.findViewById<TextView>(R.id.fragment_welcome_card_reigster).performClick()
        AppHost.waitUntil { AppHost.screen(activity) is RegistrationFragment }
    }
}
