package mt.think.loyalebasicapp.ui.ui_parents

import androidx.fragment.app.Fragment

@Deprecated("use BaseFragmentV2")
abstract class BaseFragment<T : BaseFragmentPresenter> : Fragment() {

    lateinit var presenter: T

    @JvmName("presenterCall")
    fun getPresenter(): T = presenter

    @JvmName("assignPresenter")
    fun setPresenter(presenter: T) {
        this.presenter = presenter
    }

    /**
     * Background jobs stop when the fragment's view is destroyed, so a pause does not lose a load.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.cancelAllBackgroundJobs()
    }
}
