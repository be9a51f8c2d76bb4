/*
 * Builds the coupons screen: it inflates the layout, creates a CouponsPresenter bound to this
 * fragment, has it fill the new view, and sends taps on the profile image to the presenter.
 */
package mt.think.whitelabelapp.ui.main.screen_coupons

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.siyamed.shapeimageview.RoundedImageView
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.whitelabelapp.R

class CouponsFragment : BaseFragment<CouponsPresenter>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_coupons, container, false)
        // The presenter has to be assigned before loadAndDisplayData, because both that call and
        // the click listener go through this property.
        presenter = CouponsPresenter(this)
        presenter.loadAndDisplayData(view)

        view.findViewById<RoundedImageView>(R.id.fragment_coupons_profile_img)
                .setOnClickListener {
                    presenter.showProfile()
                }
        return view
    }
}
