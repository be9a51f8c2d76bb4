/*
 * Gives presenters of the main activity's fragments typed access to the activity presenter and its
 * repository, both looked up once when the presenter is built.
 */
package mt.think.whitelabelapp.utils

import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragmentPresenter
import mt.think.whitelabelapp.repository.WhiteLabelRepository
import mt.think.whitelabelapp.ui.main.MainActivity
import mt.think.whitelabelapp.ui.main.MainActivityPresenter

abstract class WhitelabelMainActivityBaseFragmentPresenter(fragment: BaseFragment<*>) : BaseFragmentPresenter(fragment) {

    /**
     * Throws during construction if the fragment has no activity or its activity is not a
     * MainActivity. JvmName keeps the getter clear of the overridden accessor's signature.
     */
    @get:JvmName("activityPresenterCall")
    val activityPresenter: MainActivityPresenter = (fragment.activity!! as MainActivity).presenter
    @get:JvmName("repositoryCall")
    val repository: WhiteLabelRepository = activityPresenter.repository as WhiteLabelRepository

    // The base class's abstract accessors, served by the two properties above.
    override fun getActivityPresenter() = activityPresenter

    override fun getRepository() = repository

}
