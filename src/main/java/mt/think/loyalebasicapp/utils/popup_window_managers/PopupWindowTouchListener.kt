/*
 * Drags a popup view downward to dismiss it. Each event first goes to the fling detector, and
 * otherwise drives the drag. On release, the view either dismisses or springs back. Every event is
 * consumed.
 */
package mt.think.loyalebasicapp.utils.popup_window_managers

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

const val MAX_FLING_AMOUNT_BEFORE_DISMISS = 400
const val MAX_MOVE_AMOUNT_BEFORE_DISMISS = 600

class PopupWindowTouchListener(activity: Activity, private val popupWindowCreator: PopupWindowCreator) : View.OnTouchListener {
    private val gestureDetector = GestureDetector(activity, PopupWindowGestureListener(popupWindowCreator.dismiss))
    var currentY = 0
    var dy = 0f

    override fun onTouch(view: View, event: MotionEvent): Boolean {

        if (!gestureDetector.onTouchEvent(event)) {

            when (event.action) {
                // dy keeps the offset between the view and the finger. With currentY 0 and a touch
                // at rawY 1000, moving to 1300 places the view at 300, and it never goes above 0.
                MotionEvent.ACTION_DOWN -> dy = currentY - event.rawY
                MotionEvent.ACTION_UP -> moveBackOrDismiss(view)
                MotionEvent.ACTION_MOVE -> {
                    currentY = (event.rawY + dy).toInt()
                    view.y = if (currentY > 0) currentY.toFloat() else 0f
                }
            }

            return true
        }

        return true
    }

    private fun moveBackOrDismiss(view: View) {

        currentY = 0

        // A release more than 600 pixels down dismisses the popup. Otherwise translationY animates
        // back to 0 over 100 ms.
        if (view.y > MAX_MOVE_AMOUNT_BEFORE_DISMISS) {
            popupWindowCreator.dismiss()
        } else {
            val mover: ObjectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f)
            mover.setDuration(100)
            mover.start()
        }
    }

}
