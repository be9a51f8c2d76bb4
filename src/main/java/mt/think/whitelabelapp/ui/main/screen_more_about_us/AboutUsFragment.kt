/*
 * Inflates the About Us layout, creates its presenter, starts the text load and fills the version
 * label before returning the view. It then binds the back image and the build-on image to the
 * presenter.
 */
package mt.think.whitelabelapp.ui.main.screen_more_about_us

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.whitelabelapp.R

class AboutUsFragment : BaseFragment<AboutUsPresenter>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_about_us, container, false)
        // The presenter must be assigned before the calls below and before either click lambda
        // runs, since all of them read it.
        presenter = AboutUsPresenter(this)
        presenter.loadAndDisplayData(rootView)
        presenter.displayVersionCode(rootView)

        rootView.findViewById<ImageView>(R.id.fragment_about_us_back).setOnClickListener{ presenter.backToPrevScreen() }

        rootView.findViewById<ImageView>(R.id.screen_about_us_build_on).setOnClickListener{ presenter.buildOnClicked() }

        return rootView
    }
}
