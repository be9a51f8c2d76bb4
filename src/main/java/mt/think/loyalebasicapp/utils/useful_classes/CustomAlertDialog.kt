/*
 * Shows a dialog built from an inflated custom layout with an optional title, a message and one or
 * two buttons. The two shorter overloads forward to the String overload. The Int overload first
 * turns resource ids into strings: a null id gives null, and a missing message or positive label
 * becomes an empty string. The String overload fills the layout and hides the title or the
 * negative button when its text is null or empty. It wires each button to run its action and then
 * dismiss, and finally creates and shows the dialog.
 */
package mt.think.loyalebasicapp.utils.useful_classes

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.TextView

import mt.think.loyalebasicapp.R

class CustomAlertDialog(val activity: Activity) : AlertDialog(activity) {

    fun showDialogWith(
            title: String,
            text: String,
            positiveButtonText: String,
            positiveButtonAction: () -> Unit
    ) {
        // Passing null as the negative text hides that button, so the empty negative action can
        // never run.
        showDialogWith(title, text, positiveButtonText, positiveButtonAction, null) {}
    }

    fun showDialogWith(
            title: Int?,
            text: Int,
            positiveButtonText: Int,
            positiveButtonAction:() -> Unit,
            negativeButtonText: Int?,
            negativeButtonAction:() -> Unit
    ) {
        showDialogWith(
                getResString(title),
                getResString(text) ?: "",
                getResString(positiveButtonText) ?: "",
                positiveButtonAction,
                getResString(negativeButtonText),
                negativeButtonAction
        )
    }

    /**
     * A null id skips the resource lookup and returns null, which is how callers of the Int
     * overload leave out the title or the negative button.
     */
    private fun getResString(resId: Int?): String? = resId?.let{ activity.resources.getString(it) }

    fun showDialogWith(
            title: String?,
            text: String,
            positiveButtonText: String?,
            positiveButtonAction:() -> Unit,
            negativeButtonText: String?,
            negativeButtonAction:() -> Unit
    ) {
        val view = activity.layoutInflater.inflate(R.layout.layout_dialog, null)
        setView(view)
        if(!title.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.layout_alert_title).text = title
        } else {
            // With no title the title view collapses, and the message is switched to the main text
            // color.
            view.findViewById<TextView>(R.id.layout_alert_title).visibility = View.GONE
            view.findViewById<TextView>(R.id.layout_alert_text)
                    .setTextColor(activity.resources.getColor(R.color.color_basic_alertdialog_text_main))
        }
        view.findViewById<TextView>(R.id.layout_alert_text).text = text
        if(negativeButtonText != null && negativeButtonText.isNotEmpty()) {
            view.findViewById<Button>(R.id.layout_alert_button_negative).text = negativeButtonText
            view.findViewById<Button>(R.id.layout_alert_button_negative).setOnClickListener {
                negativeButtonAction()
                dismiss()
            }
        } else view.findViewById<Button>(R.id.layout_alert_button_negative).visibility = View.GONE
        view.findViewById<Button>(R.id.layout_alert_button_positive).text = positiveButtonText
        // The action runs before dismiss(), so if the action throws, dismiss() is never reached
        // and the dialog stays open.
        view.findViewById<Button>(R.id.layout_alert_button_positive).setOnClickListener {
            positiveButtonAction()
            dismiss()
        }
        // Clears the default window background so that only the inflated view is painted.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        create()
        show()
    }
}
