/*
 * Loads the gift-card screen data on a background coroutine, then on the main thread fills the
 * fragment's view with the user's profile picture, the linked gift cards and their summed value. A
 * tap on a card row calls back into shoGiftcardDetails, which requests a QR code for that card,
 * stores it on the card and navigates to the details bottom sheet. Both network paths show
 * progress before launching and hide it on the main thread before checking the result. On HTTP 401
 * they log the user out; on any other failure they show the first error message. Each launch is
 * stored in the shared job field.
 */
package mt.think.whitelabelapp.ui.main.screen_giftcards

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.siyamed.shapeimageview.RoundedImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.net.HttpURLConnection
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mt.think.loyalebasicapp.repository.models.api_models.ApiGiftCardsLinkedResponseDataModel
import mt.think.loyalebasicapp.utils.formatMoney
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.data_models.UiBasicUserData
import mt.think.whitelabelapp.utils.WhitelabelMainActivityBaseFragmentPresenter

class GiftcardsPresenter(
    fragment: GiftcardsFragment
) : WhitelabelMainActivityBaseFragmentPresenter(fragment) {

    /**
     * Progress is hidden before the success check, so the spinner is cleared on both success and
     * failure.
     */
    override fun loadAndDisplayData(view: View) {

        activityPresenter.showProgress()
        job = CoroutineScope(Dispatchers.Default).launch {
            val responseData = repository.getGiftcardsScreenData()

            withContext(Dispatchers.Main) {
                activityPresenter.hideProgress()
                if (responseData.isSucceed) {
                    view.apply {
                        // On success the payload is dereferenced with !!, so a succeeded
                        // response must carry both giftcards and uerData.
                        this@GiftcardsPresenter.displayGiftcards(this, responseData.payload!!.giftcards)
                        this@GiftcardsPresenter.displayUserData(this, responseData.payload!!.uerData)
                    }
                } else {
                    // An unauthorized response triggers logout instead of an error message; any
                    // other failure code, or a null code, falls through to the error display.
                    if (responseData.errorCode != null && responseData.errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        activityPresenter.performLogout()
                    } else {
                        activityPresenter.activity.showError(responseData.errorMessages!![0])
                    }
                }
            }
        }
    }

    internal fun displayUserData(fragmentView: View, userData: UiBasicUserData) {
        // Picasso loads asynchronously into the profile image view. A load error puts the default
        // profile drawable in the same view, and success needs no extra work.
        Picasso.get().load(userData.imageUri).into(fragmentView.findViewById(R.id.fragment_giftcards_profile_img), object : Callback {
            override fun onSuccess() {
            }

            override fun onError(e: Exception?) {
                val imageView: RoundedImageView = fragmentView.findViewById(R.id.fragment_giftcards_profile_img)
                imageView.setImageResource(R.drawable.ic_default_profile)
            }
        })
    }

    internal fun displayGiftcards(fragmentView: View, itemsList: ArrayList<ApiGiftCardsLinkedResponseDataModel>) {

        // INVISIBLE hides the empty-state layout while keeping its space, unlike GONE.
        if (itemsList.isEmpty()) {
            fragmentView.findViewById<ConstraintLayout>(R.id.fragment_giftcards_no_coupons).visibility = View.VISIBLE
        } else {
            fragmentView.findViewById<ConstraintLayout>(R.id.fragment_giftcards_no_coupons).visibility = View.INVISIBLE
        }

        val layoutManager = LinearLayoutManager(fragment.context)
        // The adapter receives this presenter so row taps can reach shoGiftcardDetails.
        val adapter = GiftcardsRvAdapter(itemsList, this)

        // The sum covers every card, for example 10.0 + 5.5 = 15.5. An empty list shows
        // formatMoney(0.0).
        var totalAmount = 0.0
        itemsList.forEach {
            totalAmount += it.currentValue
        }

        fragmentView.findViewById<TextView>(R.id.fragment_giftcards_euro).text = "€" + formatMoney(totalAmount)
        fragmentView.findViewById<RecyclerView>(R.id.fragment_giftcards_rv).apply {
            this.layoutManager = layoutManager
            this.adapter = adapter
        }
    }

    fun shoGiftcardDetails(giftcard: ApiGiftCardsLinkedResponseDataModel) {
        activityPresenter.showProgress()
        // This runs on the IO dispatcher, and assigning job replaces the reference to any earlier
        // launch.
        job = CoroutineScope(Dispatchers.IO).launch {
            val responseData = repository.generateQrcode(3, giftcard.id)

            withContext(Dispatchers.Main) {
                activityPresenter.hideProgress()
                if (responseData.isSucceed) {
                    // The safe call followed by toString stores the text "null" when payload or
                    // qrCode is missing. The card is changed in place before it is passed to
                    // navigation.
                    giftcard.comments = responseData.payload?.qrCode.toString()
                    Log.e("JOWQCNOQWCQW", giftcard.toString())
                    // The generated direction carries the updated giftcard as the bottom sheet's
                    // argument.
                    val direction =
                        GiftcardsFragmentDirections.actionGiftcardsFragmentToGiftcardDetailsBottomSheet(
                            giftcard
                        )
                    fragment.findNavController().navigate(direction)
                } else {
                    if (responseData.errorCode != null && responseData.errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        activityPresenter.performLogout()
                    } else {
                        // This path uses showErrorCustom, while loadAndDisplayData uses showError.
                        activityPresenter.activity.showErrorCustom(responseData.errorMessages!![0])
                    }
                }
            }
        }
    }

    fun showProfile() {
        navigator.navigate(R.id.action_giftcardsFragment_to_profileFragment)
    }

}
