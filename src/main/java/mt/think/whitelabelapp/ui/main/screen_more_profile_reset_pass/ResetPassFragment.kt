/*
 * Inflates the reset-password layout, creates its presenter and sends each button tap to it, where
 * the presenter reads the entered passwords back from this fragment's view.
 */
package mt.think.whitelabelapp.ui.main.screen_more_profile_reset_pass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.whitelabelapp.R

class ResetPassFragment : BaseFragment<ResetPassPresenter>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_reset_pass, container, false)

        // The presenter is assigned before the click listener is set, so every tap finds it ready.
        presenter =
            ResetPassPresenter(this)

        view.findViewById<Button>(R.id.fragment_reset_pass_btn)
            .setOnClickListener { presenter.resetPassClicked() }

        return view
    }
}
