/*
 * Inflates the gift cards screen and creates a presenter bound to this fragment. The presenter
 * fills the view with data. Taps on the profile image are forwarded to that same presenter.
 */
package mt.think.whitelabelapp.ui.main.screen_giftcards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.siyamed.shapeimageview.RoundedImageView

import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.whitelabelapp.R

class GiftcardsFragment : BaseFragment<GiftcardsPresenter>() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_giftcards, container, false)
        // The presenter is assigned here, before loading and listener setup, because both of those
        // steps use it.
        presenter = GiftcardsPresenter(this)
        presenter.loadAndDisplayData(view)

        view.findViewById<RoundedImageView>(R.id.fragment_giftcards_profile_img).setOnClickListener {
            presenter.showProfile()
        }

        return view
    }
}
