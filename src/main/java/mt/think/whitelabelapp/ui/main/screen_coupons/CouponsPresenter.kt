/*
 * Fetches the coupons screen data on a background coroutine, then switches to the main thread to
 * fill the coupon list, open a coupon picked from a notification, and load the profile picture.
 * The progress indicator is shown before the fetch and hidden when the result arrives, whether or
 * not it succeeded. A failure with the unauthorised error code logs the user out, and any other
 * failure shows the first error message. CouponsRvAdapter calls shoCouponDetails when a row is
 * tapped, and the fragment calls showProfile.
 */
package mt.think.whitelabelapp.ui.main.screen_coupons

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.siyamed.shapeimageview.RoundedImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mt.think.loyalebasicapp.repository.models.ERROR_CODE_UNAUTH
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.data_models.UiBasicUserData
import mt.think.whitelabelapp.utils.WhitelabelMainActivityBaseFragmentPresenter
import mt.think.whitelabelapp.utils.showCouponDetails

class CouponsPresenter(fragment: CouponsFragment) : WhitelabelMainActivityBaseFragmentPresenter(fragment) {

    override fun loadAndDisplayData(view: View) {
        activityPresenter.showProgress()
        // The fetch runs off the main thread, and the job is stored in the job property so the parent
        // presenter can keep hold of it.
        job = CoroutineScope(Dispatchers.Default).launch {
            val holder = repository.getCouponsScreenData()
            // Views and the activity are touched only after switching to the main dispatcher.
            withContext(Dispatchers.Main) {
                activityPresenter.hideProgress()
                if (holder.isSucceed) {
                    // When isSucceed is true, payload is assumed to be non-null. The notification
                    // check runs against the same list that was just displayed.
                    displayCoupons(view, holder.payload!!.couponsList)
                    showCouponFromNotificationIfNeeded(holder.payload!!.couponsList)
                    displayUserData(view, holder.payload!!.uerData)
                } else {
                    // On any failure other than the unauthorised code, including a null errorCode,
                    // errorMessages[0] is read, so such a failure must carry at least one message.
                    if (holder.errorCode != null && holder.errorCode == ERROR_CODE_UNAUTH) {
                        activityPresenter.performLogout()
                    } else {
                        activityPresenter.activity.showError(holder.errorMessages!![0])
                    }
                }
            }
        }
    }

    /**
     * Loads the user's image into the profile view. If Picasso reports an error, the callback
     * falls back to the bundled default profile drawable, and a successful load needs no extra
     * work.
     */
    fun displayUserData(view: View, userData: UiBasicUserData) {
        Picasso.get()
                .load(userData.imageUri)
                .into(view.findViewById<RoundedImageView>(R.id.fragment_coupons_profile_img), object : Callback {
                    override fun onSuccess() {
                    }

                    override fun onError(e: Exception?) {
                        view
                                .findViewById<RoundedImageView>(R.id.fragment_coupons_profile_img)
                                .setImageResource(R.drawable.ic_default_profile)
                    }
                })
    }

    /**
     * Shows the empty-state layout only when the list is empty. INVISIBLE hides it but keeps its
     * space in the layout. Every call attaches a new layout manager and a new adapter.
     */
    fun displayCoupons(view: View, couponsList: ArrayList<UiCouponDataModel>) {
        if (couponsList.isEmpty()) {
            view.findViewById<ConstraintLayout>(R.id.fragment_coupons_no_coupons).visibility = ConstraintLayout.VISIBLE
        } else {
            view.findViewById<ConstraintLayout>(R.id.fragment_coupons_no_coupons).visibility = ConstraintLayout.INVISIBLE
        }
        val manager = LinearLayoutManager(fragment.context)
        val adapter = CouponsRvAdapter(
                dataSet = couponsList,
                presenter = this
        )
        view.findViewById<RecyclerView>(R.id.fragment_coupons_rv).layoutManager = manager
        view.findViewById<RecyclerView>(R.id.fragment_coupons_rv).adapter = adapter

    }

    fun shoCouponDetails(coupon: UiCouponDataModel) {
        showCouponDetails(activityPresenter.activity, coupon)
    }

    fun showProfile() {
        navigator.navigate(R.id.action_couponsFragment_to_profileFragment)
    }

    /**
     * Opens the details of the coupon whose id matches the one the repository holds from a
     * notification. The stored id is cleared whether or not a match is found, so a later load
     * won't reopen it, and with no match nothing is shown. For example, a stored id "42" with
     * coupons "7" and "42" opens the second coupon.
     */
    fun showCouponFromNotificationIfNeeded(couponsList: ArrayList<UiCouponDataModel>) {
        // An empty stored id means no notification coupon is pending, so nothing happens.
        if (repository.getNotificationSelectedCouponId().isNotEmpty()) {
            // open notfication alert content
            val notificationSelectedCouponId = repository.getNotificationSelectedCouponId()
            var couponFromSelectedNotification: UiCouponDataModel? = null
            for (coupon in couponsList) {
                if (coupon.id == notificationSelectedCouponId) {
                    couponFromSelectedNotification = coupon
                    break
                }
            }
            repository.cleanNotificationSelectedCouponId()
            couponFromSelectedNotification?.also { showCouponDetails(activityPresenter.activity, it) }
        }
    }
}
