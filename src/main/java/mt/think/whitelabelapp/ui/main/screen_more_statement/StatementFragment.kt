/*
 * Inflates the statement screen, creates its presenter and has it load and display data into the
 * freshly inflated view. It then wires the back arrow to return to the previous screen.
 */
package mt.think.whitelabelapp.ui.main.screen_more_statement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.whitelabelapp.R

class StatementFragment : BaseFragment<StatementPresenter>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_statement, container, false)

        presenter = StatementPresenter(this)
        // The view is passed directly because the fragment's own view is not set until
        // onCreateView returns.
        presenter.loadAndDisplayData(view)

        view.findViewById<ImageView>(R.id.fragment_statement_back).setOnClickListener { presenter.backToPrevScreen() }

        return view
    }
}
