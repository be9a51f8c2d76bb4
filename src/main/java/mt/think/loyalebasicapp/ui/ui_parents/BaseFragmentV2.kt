package mt.think.loyalebasicapp.ui.ui_parents

import androidx.fragment.app.Fragment

abstract class BaseFragmentV2<T : BaseFragmentPresenterV2<*>> : Fragment() {
    /**
     * Cancels background loads when the fragment pauses, so results do not arrive at a paused
     * view. Presenter must be assigned before the first pause.
     */
    override fun onPause() {
        super.onPause()
        presenter.cancelAllBackgroundJobs()
    }

    lateinit var presenter: T
}
