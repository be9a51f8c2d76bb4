/*
 * Builds the two popups of the locations screen. showOutletsList puts the outlets into a
 * horizontal RecyclerView backed by OutletsListAdapter, which also receives the presenter. It
 * shows that popup with a bottom margin over the given view and returns the creator, so the caller
 * can dismiss it. showOutletsDetails fills a details popup from an outlet and its brand: images
 * load through Picasso, then come the brand texts and the hours, phone and Facebook rows, each
 * hidden along with its separator when empty. A MotionLayout listener swaps the scroll area's
 * background when a transition finishes. The details popup returns no handle; its close button
 * dismisses it.
 */
package mt.think.whitelabelapp.ui.main.screen_locations

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.siyamed.shapeimageview.RoundedImageView
import com.squareup.picasso.Picasso

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

import mt.think.loyalebasicapp.utils.convertDpToPixel
import mt.think.loyalebasicapp.utils.showLocationOnGoogleMap
import mt.think.loyalebasicapp.utils.popup_window_managers.PopupWindowCreator
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.ui.main.MainActivity
import mt.think.whitelabelapp.utils.getOpeningHours
import mt.think.whitelabelapp.utils.openLink

fun showOutletsList(
    activity: MainActivity,
    baseView: View,
    outletsList: ArrayList<UiOutletsDataModel>,
    locationsPresenter: LocationsPresenter
)
        : PopupWindowCreator {
    val popupWindowCreator = PopupWindowCreator(activity)
    // A reference to the inflated popupLayout layout
    val popupLayout = activity.layoutInflater.inflate(R.layout.layout_outlets_list, null)

    // The list scrolls horizontally, in normal order (reverseLayout is false).
    val layoutManager =
        LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
    // The adapter holds the same list instance passed in, together with the presenter.
    val adapter =
        OutletsListAdapter(
            outletsList,
            locationsPresenter
        )

    popupLayout.findViewById<RecyclerView>(R.id.layout_outlets_layout_rv).apply {
        setLayoutManager(layoutManager)
        setAdapter(adapter)
    }

    // Unlike the details popup, this one is anchored on the baseView argument, not on the
    // activity's base layout.
    popupWindowCreator.createAndShowWithBottomMargin(popupLayout, baseView)

    return popupWindowCreator
}

/**
 * Returns Unit, so the caller keeps no reference to this popup's creator.
 */
fun showOutletsDetails(
    outlet: UiOutletsDataModel,
    brand: UiBrandDataModel,
    activity: MainActivity
) {
    val popupWindowCreator = PopupWindowCreator(activity)
    val popupView = activity.layoutInflater.inflate(R.layout.layout_outlet_details, null)

    popupView.findViewById<ImageView>(R.id.layout_outlet_close_btn)
        .setOnClickListener { popupWindowCreator.dismiss.invoke() }

    // 18dp is converted to pixels and truncated to an Int for the transformation; margin 0 means
    // the rounded corners sit at the image edge.
    val radius = convertDpToPixel(18F)
    val transformation =
        RoundedCornersTransformation(radius.toInt(), 0, RoundedCornersTransformation.CornerType.ALL)

    // fit() waits until the ImageView is measured and resizes to it, centerCrop fills it without
    // distortion, and then the corners are rounded.
    Picasso.get().load(outlet.img).fit().centerCrop().transform(transformation).into(
        popupView.findViewById<RoundedImageView>(R.id.layout_outlet_image)
    )
    // The brand logo loads as is, with no resize and no corner transformation.
    Picasso.get().load(brand.imageUri).into(
        popupView.findViewById<RoundedImageView>(R.id.layout_outlet_logo)
    )

    brand.also {
        popupView.findViewById<TextView>(R.id.layout_outlet_brand_title)
            .also { tv -> tv.text = brand.title }

        popupView.findViewById<TextView>(R.id.layout_outlet_brand_subtitle).also { tv ->
            tv.text = brand.subtitle
        }
    }
    outlet.also {
        // Unlike phone and Facebook, which are shown as raw strings, the opening hours are
        // formatted by getOpeningHours before display.
        if (it.openingHours.isEmpty()) {
            popupView.findViewById<LinearLayout>(R.id.layout_outlet_working_hours).visibility =
                View.GONE
            popupView.findViewById<View>(R.id.layout_outlet_working_hours_separator).visibility =
                View.GONE
        } else {
            popupView.findViewById<TextView>(R.id.layout_outlet_working_hours_text).text =
                getOpeningHours(it.openingHours)
        }

        if (it.phoneNumber.isEmpty()) {
            popupView.findViewById<LinearLayout>(R.id.layout_outlet_phone).visibility = View.GONE
            popupView.findViewById<View>(R.id.layout_outlet_phone_separator).visibility =
                View.GONE
        } else {
            popupView.findViewById<TextView>(R.id.layout_outlet_phone_text).text = it.phoneNumber
        }

        if (it.facebook.isEmpty()) {
            popupView.findViewById<LinearLayout>(R.id.layout_outlet_facebook).visibility = View.GONE
            popupView.findViewById<View>(R.id.layout_outlet_facebook_separator).visibility =
                View.GONE
        } else {
            popupView.findViewById<LinearLayout>(R.id.layout_outlet_facebook).setOnClickListener {
                openLink(outlet.facebook, activity)
            }
        }

        // The map row is always shown; with a null latLng, a tap has no effect.
        popupView.findViewById<LinearLayout>(R.id.layout_outlet_show_on_map).setOnClickListener {
            if (outlet.latLng != null)
                showLocationOnGoogleMap(outlet.latLng, activity)
        }
    }

    // Only onTransitionCompleted acts; the other three callbacks are required by the interface and
    // left empty.
    popupView.findViewById<MotionLayout>(R.id.layout_outlet_details_base_layout)
        .setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionTrigger(
                motionLayout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {
            }

            override fun onTransitionStarted(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int
            ) {
            }

            override fun onTransitionChange(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float
            ) {
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                // In the R.id.small state, the scroll area gets rounded top corners. Any other
                // completed state gets a plain rectangle tinted with the main background color.
                if (currentId == R.id.small)
                    popupView.findViewById<NestedScrollView>(R.id.layout_outlet_details_layout).background =
                        activity.getDrawable(R.drawable.shape_rectangle_rounded_top_corners)
                else {
                    popupView.findViewById<NestedScrollView>(R.id.layout_outlet_details_layout).background =
                        activity.getDrawable(R.drawable.shape_rect)
                    popupView.findViewById<NestedScrollView>(R.id.layout_outlet_details_layout).backgroundTintList =
                        activity.resources.getColorStateList(R.color.color_background_main)
                }
            }

        })

    // The popup is attached to activity_main_base_view, so MainActivity's layout must contain that
    // id.
    val baseLayout = activity.findViewById<ConstraintLayout>(R.id.activity_main_base_view)

    popupWindowCreator.createAndShow(popupView, baseLayout)
}
