/*
 * Shows Material snackbars anchored to a view. The resource-id overloads and the no-action
 * overloads resolve their strings and pass them to the four-argument String version, which builds
 * the snackbar, adds an action if one is given, and shows it.
 */
package mt.think.loyalebasicapp.utils

import android.view.View

import com.google.android.material.snackbar.Snackbar

fun View.showSnackbar(msgId: Int, length: Int) {
    val msg = context.getString(msgId)
    showSnackbar(msg, length)
}

fun View.showSnackbar(msg: String, length: Int) {
    // A null action label is passed here, so the empty lambda is never attached.
    showSnackbar(
        msg,
        length,
        null
    ) { }
}

fun View.showSnackbar(
    msgId: Int,
    length: Int,
    actionMessageId: Int,
    action: (View) -> Unit
) {
    val msg = context.getString(msgId)
    val actionMessage = context.getString(actionMessageId)
    showSnackbar(msg, length, actionMessage, action)
}

fun View.showSnackbar(
    msg: String,
    length: Int,
    actionMessage: CharSequence?,
    action: (View) -> Unit
) {
    val snackbar = Snackbar.make(this, msg, length)
    // The action button is added only when actionMessage is non-null, and the callback receives
    // the anchoring view.
    actionMessage?.let {
        snackbar.setAction(actionMessage) {
            action(this)
        }
    }
    snackbar.show()
}
