package mt.think.loyalebasicapp.ui.ui_parents

import androidx.fragment.app.Fragment

@Deprecated("use BaseFragmentV2")
abstract class BaseFragment<T : BaseFragmentPresenter> : Fragment() {

    lateinit var presenter: T

    /**
     * Background jobs stop when the fragment's view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.cancelAllBackgroundJobs()
    }
}
