/*
 * Generic presenter base for a fragment whose data loads as ResponseHolder<T>. handleDataLoading
 * shows progress and runs getDataForFragment on the Default dispatcher. It then passes the result
 * to doOnResult, which switches to the main thread, hides progress and sends the outcome to
 * handleSucceedResponse, logout or the first error message. Subclasses that use this path override
 * both getDataForFragment and handleSucceedResponse. Every Job assigned to job is also recorded in
 * a list, which BaseFragmentV2 cancels when its view is destroyed.
 */
package mt.think.loyalebasicapp.ui.ui_parents

import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mt.think.loyalebasicapp.repository.DataCash
import mt.think.loyalebasicapp.repository.Repository
import mt.think.loyalebasicapp.repository.models.ResponseHolder
import mt.think.loyalebasicapp.utils.JobCancelable

abstract class BaseFragmentPresenterV2<T>(val fragment: BaseFragmentV2<*>) : JobCancelable {

    // Every job assigned is kept, so that cancelAllBackgroundJobs cancels all of them.
    private val jobs = ArrayList<Job>()
    protected var job: Job? = null
        set(value) {
            field = value
            // Adding under the list's lock stops assignments from other threads racing with
            // cancelAllBackgroundJobs while it iterates and clears the list.
            value?.let { synchronized(jobs) { jobs.add(it) } }
        }

    protected val navigator: NavController = fragment.findNavController()

    /**
     * @deprecated to use with api call use [BaseFragmentPresenter.handleDataLoading]
     */
    @Deprecated("to use with api call use [BaseFragmentPresenter.handleDataLoading]")
    open fun loadAndDisplayData(view: View) {}

    protected abstract fun getRepository(): Repository<out DataCash>

    fun handleDataLoading(view: View){
        getActivityPresenter().showProgress()

        // Each call makes a new scope that is not tied to the fragment lifecycle, so stopping this
        // work depends only on the recorded jobs list.
        job = CoroutineScope(Dispatchers.Default).launch {
            doOnResult(getDataForFragment(), view)
        }
    }

    protected open fun handleSucceedResponse(payload: T, view: View) {
        TODO("implement in case of use")
    }

    protected open suspend fun getDataForFragment(): ResponseHolder<T> {
        TODO("implement in case of use")
    }
    fun backToPrevScreen() {
        navigator.popBackStack()
    }

    override fun cancelAllBackgroundJobs() {
        synchronized(jobs) {
            jobs.forEach { it.cancel() }
            // Clearing after cancelling means a repeated call does nothing, and later loads are
            // tracked starting from an empty list.
            jobs.clear()
        }
    }

    @Suppress("UNCHECKED_CAST")
    protected suspend fun doOnResult(response: ResponseHolder<*>, view: View) {
        return withContext(Dispatchers.Main) {
            getActivityPresenter().hideProgress()
            if (response.isSucceed) {
                handleSucceedResponse(response.payload!! as T, view)
            } else if (response.isAuthError) {
                getActivityPresenter().performLogout()
            } else {
                getActivityPresenter().activity.showError(response.errorMessages!![0])
            }
        }
    }

    fun getResString(resId: Int): String = fragment.activity!!.getString(resId)

    abstract fun getActivityPresenter(): BaseActivityPresenter
}
