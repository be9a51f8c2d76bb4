/*
 * Loads the home screen's data on a background coroutine, then on the main thread fills the
 * transaction list, opens any transaction pending from a notification and binds the profile image,
 * points and money. A 401 failure logs the user out; any other failure shows the first error
 * message. The other methods are click handlers. They navigate to the profile or statement
 * screens, open a transaction's details, or fetch and save outlets before optionally opening a
 * bottom sheet.
 */
package mt.think.whitelabelapp.ui.main.screen_home

import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.siyamed.shapeimageview.RoundedImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.net.HttpURLConnection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.think.loyalebasicapp.utils.formatMoney
import mt.think.loyalebasicapp.utils.formatNumber
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.data_models.UiBasicUserData
import mt.think.whitelabelapp.repository.data_models.WhitelabelUiTransactionDataModel
import mt.think.whitelabelapp.utils.showTransactionDetails
import mt.think.whitelabelapp.utils.WhitelabelMainActivityBaseFragmentPresenter

class HomePresenter(fragment: HomeFragment) :
    WhitelabelMainActivityBaseFragmentPresenter(fragment) {


    /**
     * Progress is shown before launching and hidden on the main thread before the result is
     * checked, so it is cleared on success and on failure alike. The coroutine is kept in the
     * inherited job field.
     */
    override fun loadAndDisplayData(view: View) {
        activityPresenter.showProgress()
        job = CoroutineScope(Dispatchers.Default).launch {
            val holder = repository.getDataForHomeScreen()
            withContext(Dispatchers.Main) {
                activityPresenter.hideProgress()
                // On success the payload is assumed non-null; the !! calls throw if it is missing.
                if (holder.isSucceed) {
                    // Show logged in data
                    displayTransactions(view, holder.payload!!.transactionsList)
                    // This uses the same list that was just displayed. If the pending id is not in
                    // it, no details are opened.
                    showTransactionFromNotificationIfNeeded(holder.payload!!.transactionsList)
                    displayUserData(view, holder.payload!!.userData)
                } else {
                    val errorCode = holder.errorCode
                    // Only HTTP 401 triggers logout. A null or any other code falls through to
                    // showing errorMessages[0], which throws if the list is null or empty.
                    if (errorCode != null && errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        activityPresenter.performLogout()
                    } else {
                        activityPresenter.activity.showError(holder.errorMessages!![0])
                    }
                }
            }
        }
    }

    /**
     * Picasso loads the image asynchronously. If loading fails, the view falls back to the default
     * profile drawable. Points are shown as the formatted number plus a space and the pts string.
     * Money is shown with a "€" prefix before formatMoney's output.
     */
    fun displayUserData(view: View, userData: UiBasicUserData) {
        Picasso.get().load(userData.imageUri)
            .into(view.findViewById<RoundedImageView>(R.id.fragment_home_profile_img),
                object : Callback {
                    override fun onSuccess() {
                    }

                    override fun onError(e: Exception?) {
                        view.findViewById<RoundedImageView>(R.id.fragment_home_profile_img)
                            .setImageResource(R.drawable.ic_default_profile)
                    }
                })
        view.findViewById<TextView>(R.id.fragment_home_points).text = formatNumber(userData.points) + " " + getResString(R.string.pts)
        view.findViewById<TextView>(R.id.fragment_home_euro).text = "€" + formatMoney(userData.money)
    }

    fun displayTransactions(
        view: View,
        transactionsList: ArrayList<WhitelabelUiTransactionDataModel>
    ) {
        // An empty list only shows the message and leaves the RecyclerView as it was. A non-empty
        // list hides the message and installs a new adapter and layout manager on every call.
        if (transactionsList.isEmpty()) {
            view.findViewById<ConstraintLayout>(R.id.fragment_home_no_transactions_message).visibility =
                View.VISIBLE
        } else {
            view.findViewById<ConstraintLayout>(R.id.fragment_home_no_transactions_message).visibility =
                View.GONE
            val adapter =
                HomeStatementRvAdapter(transactionsList, this)
            val llManager = LinearLayoutManager(fragment.context)
            val statementRv = view.findViewById<RecyclerView>(R.id.fragment_home_rv)
            statementRv.layoutManager = llManager
            statementRv.adapter = adapter
        }

    }

    fun showProfilePage() {
        navigator.navigate(R.id.action_homeFragment_to_profileFragment)
    }

    fun showStatementPage() {
        navigator.navigate(R.id.action_homeFragment_to_statementFragment)
    }

    fun transactionSelected(transaction: WhitelabelUiTransactionDataModel) {
        showTransactionDetails(activityPresenter.activity, transaction)
    }

    /**
     * Only a non-empty stored id is looked up. It is cleared whether or not a match is found, so
     * an id missing from this list is not retried on a later load. For example, a stored id absent
     * from the list is cleared and nothing opens.
     */
    fun showTransactionFromNotificationIfNeeded(transactionsList: ArrayList<WhitelabelUiTransactionDataModel>) {
        if (repository.getNotificationSelectedTransactionId().isNotEmpty()) {
            val notificationTransactionId = repository.getNotificationSelectedTransactionId()
            val notificationTransaction =
                transactionsList.firstOrNull { it.id == notificationTransactionId }
            repository.cleanNotificationSelectedTransactionId()
            if (notificationTransaction != null) {
                transactionSelected(notificationTransaction)
            }

        }
    }

    fun getActivity(): Activity {
        return activityPresenter.activity
    }

    /**
     * Runs on Dispatchers.IO and is not stored in job. On success the outlets are only saved, with
     * no navigation. Failures use showErrorCustom with the first message.
     */
    fun bookOnlineClicked() {
        activityPresenter.showProgress()
        CoroutineScope(Dispatchers.IO).launch {
            val response = repository.getOutletsForLocation()
            withContext(Dispatchers.Main) {
                activityPresenter.hideProgress()
                if (response.isSucceed) {
                    repository.saveOutletsData(response.payload!!)
                } else {
                    //show the error pop
                    activityPresenter.activity.showErrorCustom(response.errorMessages!![0])
                }
            }
        }
    }

    /**
     * Same fetch as bookOnlineClicked. After saving the outlets, it navigates to the web outlet
     * bottom sheet with the argument "contact".
     */
    fun contactUsClicked() {
        activityPresenter.showProgress()
        CoroutineScope(Dispatchers.IO).launch {
            val response = repository.getOutletsForLocation()
            withContext(Dispatchers.Main) {
                activityPresenter.hideProgress()
                if (response.isSucceed) {
                    repository.saveOutletsData(response.payload!!)

                    val action =
                        HomeFragmentDirections.actionHomeFragmentToWebOutletBottomSheet(
                            "contact"
                        )
                    navigator.navigate(action)

                } else {
                    //show the error pop
                    activityPresenter.activity.showErrorCustom(response.errorMessages!![0])
                }
            }
        }
    }

}
