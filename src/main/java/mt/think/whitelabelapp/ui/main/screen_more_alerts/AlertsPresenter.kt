/*
 * Fetches the linked alerts in the background, then switches to the main thread to show them or
 * handle the failure. The progress indicator shown before the request is hidden once any response
 * arrives. A failure with the unauthorized code logs out, and any other failure shows the first
 * error message.
 */
package mt.think.whitelabelapp.ui.main.screen_more_alerts

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mt.think.loyalebasicapp.repository.models.ERROR_CODE_UNAUTH
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.utils.WhitelabelMainActivityBaseFragmentPresenter

class AlertsPresenter(fragment: AlertsFragment) : WhitelabelMainActivityBaseFragmentPresenter(fragment) {

    private lateinit var alertsViewManager: RecyclerView.LayoutManager
    private lateinit var alertsViewAdapter: AlertsRvAdapter

    override fun loadAndDisplayData(view: View) {
        activityPresenter.showProgress()

        // The coroutine is stored in the inherited job field. GlobalScope runs the repository call
        // off the main thread, so the view work below must switch back to Main.
        job = GlobalScope.launch {
            val alertsListResponse = repository.getAlertsLinked()

            withContext(Dispatchers.Main) {
                activityPresenter.hideProgress()

                if (alertsListResponse.isSucceed) {
                    // A successful response is expected to carry a payload, and the !! throws if
                    // it is null.
                    displayAlerts(view, alertsListResponse.payload!!)
                } else {
                    when (alertsListResponse.errorCode) {
                        // unauthorized: session is no longer valid
                        ERROR_CODE_UNAUTH -> activityPresenter.performLogout()
                        else -> {
                            activityPresenter.activity.showError(
                                alertsListResponse.errorMessages!![0]
                            )
                        }
                    }
                }

            }

        }
    }

    /**
     * Each call builds a fresh layout manager and adapter and attaches them to the recycler found
     * inside the given root view, replacing any earlier list.
     */
    fun displayAlerts(view: View, alertsList: ArrayList<UiAlertDataModel>) {
        alertsViewManager = LinearLayoutManager(fragment.context)
        alertsViewAdapter = AlertsRvAdapter(alertsList, this)

        view.findViewById<RecyclerView>(R.id.fragment_alerts_recycler).apply {
            layoutManager = alertsViewManager
            adapter = alertsViewAdapter
        }
    }


}
