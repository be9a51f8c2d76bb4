/*
 * A Spinner that lists brands behind an extra "all outlets" entry at position 0, and changes that
 * entry's title and an arrow image as its dropdown opens and closes. Callers must call
 * initOverlayingView and initSpinnerWithAdapter before the first click, because the listener
 * writes to the lateinit image and casts adapter item 0 to UiBrandDataModel. A click sets
 * hasBeenOpened and runs the opened path. The next window-focus gain runs the closed path once.
 */
package mt.think.whitelabelapp.utils

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.ui.main.screen_locations.UiBrandDataModel
import mt.think.whitelabelapp.ui.main.screen_locations.UiOutletsDataModel

class BrandsLocationSpinnerFranchaise : Spinner {

    /**
     * Set by performClick and cleared in performClosedEvent, so only the first focus gain after an
     * opening counts as a close.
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

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
        mode: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes, mode)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
        mode: Int,
        popupTheme: Resources.Theme?
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes,
        mode,
        popupTheme
    )



    fun initOverlayingView(spinnerImage: ImageView) {
        this.spinnerImage = spinnerImage
    }

    fun initSpinnerWithAdapter(context: Context, simpleSpinnerDropdownItem: Int, brandsList: ArrayList<UiBrandDataModel>){
        val emptyUiBrandDataModel : UiBrandDataModel =
            UiBrandDataModel("", Uri.parse(""), context.resources.getString(R.string.all_outlets), "", ArrayList<String>(), ArrayList<UiOutletsDataModel>())
        // This changes the caller's list in place: the brand that was at index 0 moves to position
        // 1. Each further call inserts another placeholder.
        brandsList.add(0,emptyUiBrandDataModel)
        // ArrayAdapter keeps the passed list itself, so changing item 0 needs only
        // notifyDataSetChanged to redraw.
        this.adapter = ArrayAdapter(
            context,
            simpleSpinnerDropdownItem,
            brandsList
        )

    }

    interface OnSpinnerEventsListener {
        fun onSpinnerOpened(spinner: Spinner)
        fun onSpinnerClosed(spinner: Spinner)
    }

    /**
     * This is the only listener, and it is private, so outside code cannot register its own.
     */
    private val spinnerEventsListener: OnSpinnerEventsListener = object : OnSpinnerEventsListener {
        // The dropdown's first row reads as the all-outlets choice, and the up arrow marks it
        // open.
        override fun onSpinnerOpened(spinner: Spinner) {
            (this@BrandsLocationSpinnerFranchaise.adapter.getItem(0) as UiBrandDataModel).title = context.resources.getString(R.string.all_outlets)
            (this@BrandsLocationSpinnerFranchaise.adapter as ArrayAdapter<*>).notifyDataSetChanged()
            this@BrandsLocationSpinnerFranchaise.spinnerImage.setImageResource(R.drawable.ic_up)

        }

        // Once the dropdown is collapsed, the placeholder's title switches to the brands label and
        // the arrow points down.
        override fun onSpinnerClosed(spinner: Spinner) {
            (this@BrandsLocationSpinnerFranchaise.adapter.getItem(0) as UiBrandDataModel).title = context.resources.getString(R.string.brands)
            (this@BrandsLocationSpinnerFranchaise.adapter as ArrayAdapter<*>).notifyDataSetChanged()
            this@BrandsLocationSpinnerFranchaise.spinnerImage.setImageResource(R.drawable.ic_down)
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
     * The listener runs before super.performClick shows the popup, so item 0 is already retitled
     * when the list first draws.
     */
    override fun performClick(): Boolean {
        hasBeenOpened = true
        spinnerEventsListener.onSpinnerOpened(this)
        return super.performClick()
    }
}
