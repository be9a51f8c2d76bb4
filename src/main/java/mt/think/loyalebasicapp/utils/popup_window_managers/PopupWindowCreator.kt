/*
 * Shows a PopupWindow around a given view, anchored to a parent view with a slide animation. The
 * focusable variants also dim what lies behind it. A PopupWindowTouchListener is attached so drags
 * and flings can dismiss the popup. Each create call replaces popupWindow, and dismiss and the
 * public dimBehind overloads act on the latest window, so a create call must run first.
 */
package mt.think.loyalebasicapp.utils.popup_window_managers

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.PopupWindow
import mt.think.loyalebasicapp.R
import mt.think.loyalebasicapp.utils.convertDpToPixel

const val MAX_DIM_AMOUNT = 0.6f

class PopupWindowCreator(private val activity : Activity) {
    lateinit var popupWindow : PopupWindow

    /**
     * popupWindow is read when the lambda runs, not when it is built, so listeners holding it
     * close the current window.
     */
    val dismiss = { this.popupWindow.dismiss() }


    fun createAndShow(popupView: View, parentView: View) {
        popupWindow = PopupWindow(popupView, MATCH_PARENT, MATCH_PARENT, true)
        popupWindow.animationStyle = R.style.aimation_pop_up_window
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0)

        dimBehind(popupWindow)

        popupView.setOnTouchListener(PopupWindowTouchListener(activity,this))
    }

    /**
     * This variant is non-focusable and wraps its height, sits 56 dp above the bottom, and adds no
     * dim.
     */
    fun createAndShowWithBottomMargin(popupView: View, baseView: View) {
        popupWindow = PopupWindow(popupView, MATCH_PARENT, WRAP_CONTENT, false)
        popupWindow.animationStyle = R.style.aimation_pop_up_window
        popupWindow.showAtLocation(baseView, Gravity.BOTTOM, 0, convertDpToPixel(56f).toInt())

        popupView.setOnTouchListener(PopupWindowTouchListener(activity,this))
    }

    fun createAndShow(popupView: View, parentView: View, width : Int, height : Int, gravity : Int) {
        popupWindow = PopupWindow(popupView, width, height, true)
        popupWindow.animationStyle = R.style.aimation_pop_up_window
        popupWindow.showAtLocation(parentView, gravity, 0, 0)

        dimBehind(popupWindow)

        popupView.setOnTouchListener(PopupWindowTouchListener(activity,this))
    }

    fun dimBehind() {
        dimBehind(this.popupWindow)
    }

    fun dimBehind(dimAmount : Float) {
        dimBehind(this.popupWindow, dimAmount)
    }

    private fun dimBehind(popupWindow: PopupWindow) {
        dimBehind(popupWindow,MAX_DIM_AMOUNT)
    }

    /**
     * Works only while the popup is showing, because the content's root view is then the popup
     * window's view, whose params are WindowManager.LayoutParams. FLAG_DIM_BEHIND with dimAmount
     * darkens everything under it.
     */
    private fun dimBehind(popupWindow: PopupWindow, dim : Float) {
        val container: View = popupWindow.contentView.rootView
        val context: Context = popupWindow.contentView.context
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val layoutParams = container.layoutParams as WindowManager.LayoutParams
        layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        layoutParams.dimAmount = dim
        wm.updateViewLayout(container, layoutParams)
    }

}
