/*
 * Calls dismiss on a fling that travels more than 400 raw pixels downward. Upward or shorter
 * flings return false.
 */
package mt.think.loyalebasicapp.utils.popup_window_managers

import android.view.GestureDetector
import android.view.MotionEvent

class PopupWindowGestureListener(val dismiss : () -> Unit) : GestureDetector.SimpleOnGestureListener() {

    override fun onFling(motionEvent1: MotionEvent?, motionEvent2: MotionEvent?, vX: Float, vY: Float): Boolean {

        if (motionEvent2!!.rawY - motionEvent1!!.rawY > MAX_FLING_AMOUNT_BEFORE_DISMISS) {
            dismiss()
            return true
        }
        return false
    }

}
