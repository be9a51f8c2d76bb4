/*
 * Shows the sign-in layout and switches its one progress bar when the base activity calls
 * showProgress or hideProgress. The presenter is built with this activity when the object is
 * created, before onCreate runs.
 */
package mt.think.whitelabelapp.ui.login

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import mt.think.loyalebasicapp.ui.ui_parents.BaseActivity
import mt.think.whitelabelapp.R

/**
 * Hosts the sign-in graph (welcome, login, registration, forgot password).
 */
class LoginActivity : BaseActivity<LoginActivityPresenter>() {
    override val presenter: LoginActivityPresenter = LoginActivityPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }

    override fun showProgress() {
        findViewById<ProgressBar>(R.id.login_activity_progress_bar).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        // INVISIBLE rather than GONE keeps the bar's space, so hiding it does not shift the other
        // views.
        findViewById<ProgressBar>(R.id.login_activity_progress_bar).visibility = View.INVISIBLE
    }
}
