/*
 * A Spinner that lists single-franchise outlets behind a placeholder outlet at position 0, and
 * updates an arrow image as the dropdown opens and closes. initOverlayingView and
 * initSpinnerWithAdapter must both run before the first click: the listener uses the lateinit
 * image and casts adapter item 0 to UiOutletSingleFranchaiseModel. A click sets hasBeenOpened and
 * runs the opened path. The next window-focus gain resets the flag and runs the closed path.
 */
package mt.think.whitelabelapp.utils

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import com.google.android.gms.maps.model.LatLng
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.ui.main.screen_location_single_franchaise.UiOutletSingleFranchaiseModel

class BrandsLocationSpinnerOutlets : Spinner {

    /**
     * Makes a focus gain count as a close only after a click, and only once per click.
     */
    private var hasBeenOpened = false
    private lateinit var spinnerImage: ImageView

    constructor(context: Context) : super(context)
    constructor(context: Context, mode: Int) : super(context, mode)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, mode: Int) : super(
        context,
        attrs,
        defStyleAttr,
        mode
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int, mode: Int) : super(context, attrs, defStyleAttr, defStyleRes, mode)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int, mode: Int, popupTheme: Resources.Theme?) : super(context, attrs, defStyleAttr, defStyleRes, mode, popupTheme)



    fun initOverlayingView(spinnerImage: ImageView) {
        this.spinnerImage = spinnerImage
    }

    fun initSpinnerWithAdapter(context: Context, simpleSpinnerDropdownItem: Int, outletsList: ArrayList<UiOutletSingleFranchaiseModel>){
        val emptyOutletFranchaiseModel = UiOutletSingleFranchaiseModel("","","","",LatLng(0.0,0.0),"","","","","","","")
        // This inserts into the caller's list, shifting every real outlet up one position. Calling
        // it twice adds two placeholders.
        outletsList.add(0,emptyOutletFranchaiseModel)
        // The adapter works on this same list, so later edits to item 0 appear after
        // notifyDataSetChanged.
        this.adapter = ArrayAdapter(
            context,
            simpleSpinnerDropdownItem,
            outletsList
        )

    }

    interface OnSpinnerEventsListener {
        fun onSpinnerOpened(spinner: Spinner)
        fun onSpinnerClosed(spinner: Spinner)
    }

    private val spinnerEventsListener: OnSpinnerEventsListener = object : OnSpinnerEventsListener {
        // Sets item 0's outlet name to the all-outlets label and redraws before the arrow flips
        // up.
        override fun onSpinnerOpened(spinner: Spinner) {
            (this@BrandsLocationSpinnerOutlets.adapter.getItem(0) as UiOutletSingleFranchaiseModel).outletName = context.resources.getString(R.string.all_outlets)
            (this@BrandsLocationSpinnerOutlets.adapter as ArrayAdapter<*>).notifyDataSetChanged()
            this@BrandsLocationSpinnerOutlets.spinnerImage.setImageResource(R.drawable.ic_up)

        }

        // Sets the same all-outlets label as the opened path; only the arrow changes, to the down
        // image.
        override fun onSpinnerClosed(spinner: Spinner) {
            (this@BrandsLocationSpinnerOutlets.adapter.getItem(0) as UiOutletSingleFranchaiseModel).outletName = context.resources.getString(
                R.string.all_outlets)
            (this@BrandsLocationSpinnerOutlets.adapter as ArrayAdapter<*>).notifyDataSetChanged()
            this@BrandsLocationSpinnerOutlets.spinnerImage.setImageResource(R.drawable.ic_down)
        }
    }

    private fun performClosedEvent() {
        hasBeenOpened = false
        spinnerEventsListener.onSpinnerClosed(this)
    }

    // Regaining focus after the dropdown was opened means it has been dismissed
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (this.hasBeenOpened && hasFocus) {
            performClosedEvent()
        }
    }

    /**
     * Marks the spinner as opened and updates item 0 before super.performClick shows the dropdown.
     */
    override fun performClick(): Boolean {
        hasBeenOpened = true
        spinnerEventsListener.onSpinnerOpened(this)
        return super.performClick()
    }
}
