package mt.think.loyalebasicapp.ui.ui_parents

import androidx.fragment.app.Fragment

abstract class BaseFragmentV2<T : BaseFragmentPresenterV2<*>> : Fragment() {
    /**
     * Cancels background loads when the fragment's view is destroyed, so results do not arrive at
     * a destroyed view. Presenter must be assigned before then.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.cancelAllBackgroundJobs()
    }

    lateinit var presenter: T
}
