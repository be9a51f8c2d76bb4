/*
 * Picks the screen that follows the splash. It reads the stored user token off the main thread,
 * then waits two seconds. It then opens MainActivity with the bundle when a token exists, or the
 * login screen when it is null.
 */
package mt.think.whitelabelapp.ui.splash

import android.os.Bundle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.think.loyalebasicapp.ui.ui_parents.BaseActivityPresenter
import mt.think.whitelabelapp.repository.WhiteLabelRepository
import mt.think.whitelabelapp.ui.login.LoginActivity
import mt.think.whitelabelapp.ui.main.MainActivity

class SplashPresenter(override val activity : SplashActivity) :
    BaseActivityPresenter(WhiteLabelRepository(activity)) {
    /**
     * Sets the inherited target classes before loadProperScreen runs.
     */
    init {
        loginActivityClassName = LoginActivity::class.java
        mainActivityClassName = MainActivity::class.java
    }

    fun loadProperScreen(bundle: Bundle?) {
        // GlobalScope is not tied to the activity, so finishing the splash does not cancel this
        // coroutine.
        GlobalScope.launch(Dispatchers.Default) {
            val userToken = repository.getUserToken()
            // keep the splash screen visible before navigating
            delay(2000)
            withContext(Dispatchers.Main){
                if (userToken != null) showMainActivity(bundle)
                else showLoginScreen()
            }
        }
    }
}
