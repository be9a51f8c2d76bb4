/*
 * Base for the app's activities: lifecycle callbacks go to a presenter that each subclass
 * supplies, and that presenter sets the locale, decides on the dev label and handles activity and
 * permission results. The locale is applied from attachBaseContext, before onCreate. The dev label
 * is checked again on every resume. The remaining methods show one- or two-button dialogs, either
 * as a platform AlertDialog or through CustomAlertDialog, taking plain strings or string resource
 * ids.
 */
package mt.think.loyalebasicapp.ui.ui_parents

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import mt.think.loyalebasicapp.R
import mt.think.loyalebasicapp.utils.Progressable
import mt.think.loyalebasicapp.utils.useful_classes.CustomAlertDialog

abstract class BaseActivity<T : BaseActivityPresenter> : AppCompatActivity(),
    Progressable {
    /**
     * Resource id of an ImageView in the subclass layout. Null, the default, means no dev label is
     * shown, and this class only ever makes the view visible, never hides it.
     */
    open val devLabelId: Int? = null
    abstract val presenter: T

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // This runs before the subclass's onCreate, so the presenter must already be usable at
        // this point.
        presenter.updateLocale()
    }

    override fun onResume() {
        super.onResume()
        showDevLabelInCaseOfDevServer()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter's handler does nothing until a subclass assigns one.
        presenter.onActivityResultHandler(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter.onPermissionResultHandler(requestCode, permissions, grantResults)
    }

    private fun showDevLabelInCaseOfDevServer() {
        if (presenter.shouldShowDevLabel()) {
            // The id must resolve to an ImageView in the current layout.
            devLabelId?.let { findViewById<ImageView>(it).visibility = View.VISIBLE }
        }
    }

    /**
     * Platform dialog with the error title, where the OK button only dismisses it.
     */
    fun showError(errorMessage: String) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.error))
            .setMessage(errorMessage)
            .setPositiveButton(getString(android.R.string.ok)) { _, _ -> }
            .create()
            .show()
    }

    /**
     * onOkPressedAction runs only on OK, not when the dialog is cancelled another way.
     */
    fun showOkToActionDialog(title: String, text: String, onOkPressedAction: () -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(getString(android.R.string.ok)) { _, _ ->
                onOkPressedAction.invoke()
            }
            .create()
            .show()
    }

    /**
     * Same as showError but through CustomAlertDialog, with a null negative text and empty
     * actions.
     */
    fun showErrorCustom(errorMessage: String) {
        CustomAlertDialog(this).showDialogWith(
            getString(R.string.error),
            errorMessage,
            getString(android.R.string.ok),
            {},
            null,
            {})
    }

    fun showOkToActionDialogCustom(title: String, text: String, onOkPressedAction: () -> Unit) {
        CustomAlertDialog(this).showDialogWith(
            title = title,
            text = text,
            positiveButtonText = getString(android.R.string.ok),
            positiveButtonAction = { onOkPressedAction() })
    }

    fun showCustomDialog(
        title: String,
        text: String,
        positiveButtonText: String,
        positiveButtonAction: () -> Unit
    ) {
        CustomAlertDialog(this).showDialogWith(
            title,
            text,
            positiveButtonText,
            positiveButtonAction,
            null,
            {}
        )
    }

    /**
     * Nullable title and button texts are passed to CustomAlertDialog unchanged.
     */
    fun showCustomDialog(
        title: String?,
        text: String,
        positiveButtonText: String?,
        positiveButtonAction: () -> Unit,
        negativeButtonText: String?,
        negativeButtonAction: () -> Unit
    ) {
        CustomAlertDialog(this).showDialogWith(
            title,
            text,
            positiveButtonText,
            positiveButtonAction,
            negativeButtonText,
            negativeButtonAction
        )
    }

    /**
     * Resource-id overload whose argument order differs from the String overloads: each click
     * action comes before its text.
     */
    fun showCustomDialog(
        @StringRes title: Int,
        @StringRes text: Int,
        onPositiveClick: () -> Unit,
        @StringRes positiveText: Int,
        onNegativeClick: () -> Unit,
        @StringRes negativeText: Int
    ) {
        CustomAlertDialog(this).showDialogWith(
            title = title,
            text = text,
            positiveButtonText = positiveText,
            positiveButtonAction = { onPositiveClick() },
            negativeButtonText = negativeText,
            negativeButtonAction = { onNegativeClick() }
        )
    }
}
