/*
 * Base presenter that holds the shared Repository and drives one activity. It forwards progress
 * calls to the activity, starts the login or main screen, applies the stored locale and raises or
 * restores window brightness. Activity and permission results reach it through two replaceable
 * handler fields.
 */
package mt.think.loyalebasicapp.ui.ui_parents

import android.app.Activity
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Bundle
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mt.think.loyalebasicapp.repository.DataCash
import mt.think.loyalebasicapp.repository.Repository
import mt.think.loyalebasicapp.utils.setApplicationLanguage

abstract class BaseActivityPresenter(val repository: Repository<out DataCash>) {

    var onActivityResultHandler: ((Int, Int, Intent?) -> Unit) = { _, _, _ -> }
    var onPermissionResultHandler: ((Int, Array<out String>, IntArray) -> Unit) = { _, _, _ -> }
    var loginActivityClassName: Class<*>? = null
    var mainActivityClassName: Class<*>? = null
    /**
     * Restored by setBrightnessBackToInitVal, so 0.6 applies if no save happened first.
     */
    private var usersBrightness: Float = 0.6f

    abstract val activity: BaseActivity<*>

    fun showProgress() {
        activity.showProgress()
    }

    fun hideProgress() {
        activity.hideProgress()
    }

    fun setBrightnessToMaximum() {
        // The saved value may be -1, the window's "no override", in which case restoring hands
        // brightness back to the system.
        usersBrightness = activity.window.attributes.screenBrightness

        activity.window.attributes.screenBrightness = 1.0f
        // reassigning the attributes applies the changed brightness
        activity.window.attributes = activity.window.attributes
    }

    fun setBrightnessBackToInitVal() {
        activity.window.attributes.screenBrightness = usersBrightness
        activity.window.attributes = activity.window.attributes
    }

    fun showLoginScreen() {
        // Requires loginActivityClassName to be set beforehand, otherwise this throws.
        showActivity(activity, loginActivityClassName!!, true, null)
    }

    fun showMainActivity(bundle: Bundle?) {
        showActivity(activity, mainActivityClassName!!, true, bundle)
    }

    fun showMainActivity() {
        showActivity(activity, mainActivityClassName!!, true, null)
    }

    fun showActivity(
        activity: Activity,
        destinationClassName: Class<*>,
        toClearBackStack: Boolean,
        bundle: Bundle?
    ) {
        val intent = Intent(activity, destinationClassName)
        bundle?.let { intent.putExtras(it) }
        if (toClearBackStack) {
            // Clears every activity in the current task, so the destination becomes the root and
            // Back does not return here.
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK)
        }
        activity.startActivity(intent)
    }

    fun shouldShowDevLabel(): Boolean {
        return repository.shouldShowDevLabel()
    }

    fun updateLocale() {
        // A null locale leaves the language unchanged.
        repository.getLocale()?.let { setApplicationLanguage(it, activity) }
    }

    fun performLogout() {
        // Logout is not awaited, so the login screen may start before the repository finishes.
        GlobalScope.launch {
            repository.logout()
        }
        showLoginScreen()
    }
}
