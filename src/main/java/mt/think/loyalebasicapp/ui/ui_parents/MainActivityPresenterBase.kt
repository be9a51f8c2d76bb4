/*
 * Activity presenter base that adds a sign-out confirmation. showLogoutDialog builds an
 * AlertDialog on the activity with resource strings; "Yes" calls the inherited performLogout and
 * "No" only dismisses the dialog.
 */
package mt.think.loyalebasicapp.ui.ui_parents

import androidx.appcompat.app.AlertDialog
import mt.think.loyalebasicapp.R
import mt.think.loyalebasicapp.repository.DataCash
import mt.think.loyalebasicapp.repository.Repository

abstract class MainActivityPresenterBase(repository: Repository<out DataCash>) :
        BaseActivityPresenter(repository) {


    fun showLogoutDialog() {
        AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.sign_out))
                .setMessage(activity.getString(R.string.phrase_confirm_logout))
                .setPositiveButton("Yes") { _, _ -> performLogout() }
                .setNegativeButton("No") { _, _ -> }
                .create()
                .show()
    }
}
