/*
 * Loads the full transaction list off the main thread, then on the main thread does one of three
 * things: fills the statement RecyclerView, logs out on an unauthorized error, or shows the first
 * error message. The progress indicator is shown before the coroutine starts and hidden once the
 * result arrives, whether the load succeeded or not. The adapter is given this presenter, and
 * transactionSelected opens the details of a given transaction against the hosting activity.
 */
package mt.think.whitelabelapp.ui.main.screen_more_statement

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.think.loyalebasicapp.repository.models.ERROR_CODE_UNAUTH
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.data_models.WhitelabelUiTransactionDataModel
import mt.think.whitelabelapp.utils.showTransactionDetails
import mt.think.whitelabelapp.utils.WhitelabelMainActivityBaseFragmentPresenter

class StatementPresenter(fragment: StatementFragment) :
    WhitelabelMainActivityBaseFragmentPresenter(fragment) {

    override fun loadAndDisplayData(view: View) {
        activityPresenter.showProgress()
        // The launched coroutine is kept in job, a field inherited from the base presenter. The
        // repository call runs on Dispatchers.Default, and only the view updates switch to Main.
        job = CoroutineScope(Dispatchers.Default).launch {
            val dataResponseHolder = repository.loadTransactionsFullList()
            withContext(Dispatchers.Main) {
                activityPresenter.hideProgress()
                if (dataResponseHolder.isSucceed) {
                    // The payload is asserted non-null whenever isSucceed is true, so an empty
                    // result must come as an empty list, not null.
                    displayTransactions(view, dataResponseHolder.payload!!)
                } else {
                    // Only the unauthorized code ends the session. Any other failure, including a
                    // null code, shows the first message, which needs errorMessages to be non-null
                    // and non-empty.
                    if (dataResponseHolder.errorCode != null && dataResponseHolder.errorCode == ERROR_CODE_UNAUTH) {
                        activityPresenter.performLogout()
                    } else {
                        activityPresenter.activity.showError(dataResponseHolder.errorMessages!![0])
                    }
                }

            }
        }
    }

    private fun displayTransactions(
        view: View, transactionsList: ArrayList<WhitelabelUiTransactionDataModel>
    ) {
        // Each load builds a new layout manager and adapter, replacing whatever the RecyclerView
        // held before.
        val manager = LinearLayoutManager(fragment.context)
        val adapter = HomeStatementRvAdapter(transactionsList, this)
        view.findViewById<RecyclerView>(R.id.fragment_statement_rv).apply {
            layoutManager = manager
            this.adapter = adapter
        }
    }

    fun transactionSelected(transaction: WhitelabelUiTransactionDataModel) {
        showTransactionDetails(activityPresenter.activity, transaction)
    }

    fun getActivity(): Activity {
        return activityPresenter.activity
    }

}
