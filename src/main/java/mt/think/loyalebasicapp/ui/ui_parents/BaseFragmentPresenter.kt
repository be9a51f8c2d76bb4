/*
 * Deprecated presenter base for a fragment: it holds the fragment's NavController and one
 * background Job, and handles a finished ResponseHolder on the main thread. doOnResult hides the
 * activity presenter's progress. It then passes a successful payload to handleSucceedResponse,
 * logs out on an auth error, or shows the first error message otherwise. cancelAllBackgroundJobs
 * cancels only the job currently stored in the field.
 */
package mt.think.loyalebasicapp.ui.ui_parents

import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import mt.think.loyalebasicapp.repository.DataCash
import mt.think.loyalebasicapp.repository.Repository
import mt.think.loyalebasicapp.repository.models.ResponseHolder
import mt.think.loyalebasicapp.utils.JobCancelable

@Deprecated("use BaseFragmentPresenterV2")
abstract class BaseFragmentPresenter(val fragment: BaseFragment<*>) : JobCancelable {

    protected var job: Job? = null

    /**
     * This is resolved when the presenter is constructed, so the fragment must already be inside a
     * navigation host at that point.
     */
    val navigator: NavController = fragment.findNavController()

    @Deprecated("use BaseFragmentPresenterV2 methods")
    open fun loadAndDisplayData(view: View) {

    }

    protected abstract fun getRepository(): Repository<out DataCash>

    fun backToPrevScreen() {
        navigator.popBackStack()
    }

    override fun cancelAllBackgroundJobs() {
        job?.cancel()
    }

    protected open fun handleSucceedResponse(payload: Any, view: View) {

    }

    /**
     * Switches to the main dispatcher because hiding progress, logging out and showing errors all
     * touch the UI. Success is checked before auth error, so a response flagged as both goes to
     * handleSucceedResponse.
     */
    protected suspend fun doOnResult(response: ResponseHolder<*>, view: View) {
        return withContext(Dispatchers.Main) {
            getActivityPresenter().hideProgress()
            if (response.isSucceed) {
                handleSucceedResponse(response.payload!!, view)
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
