package mt.think.whitelabelapp.ui.splash

import android.os.Bundle

import mt.think.loyalebasicapp.ui.ui_parents.BaseActivity
import mt.think.whitelabelapp.R

/**
 * Launcher screen: shows the splash, then lets its presenter open the next screen, handing on the
 * launch extras (notification data) to MainActivity.
 */
class SplashActivity : BaseActivity<SplashPresenter>() {
    override val presenter: SplashPresenter = SplashPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Runs after setContentView so the splash shows; extras may be null, as on a plain launch.
        presenter.loadProperScreen(intent.extras)
    }

    /**
     * The splash has no progress indicator, so both calls do nothing.
     */
    override fun showProgress() {}

    override fun hideProgress() {}
}
