/*
 * Builds the home screen from the fragment_home layout and hands its root view to a HomePresenter,
 * which fills in the data. The profile image asks the presenter to show the profile page. Three
 * cards each open the same web outlet bottom sheet, and each passes its own key.
 */
package mt.think.whitelabelapp.ui.main.screen_home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.navigation.fragment.findNavController

import com.github.siyamed.shapeimageview.RoundedImageView

import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.whitelabelapp.R

class HomeFragment : BaseFragment<HomePresenter>() {

    /**
     * Set in onCreateView and again in onViewCreated. Because it is lateinit, reading it before
     * the view is inflated throws UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.fragment_home, container, false)
        rootView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The presenter is created here, after the view exists. It must be assigned before
        // loadAndDisplayData and before any click can reach showProfilePage.
        presenter = HomePresenter(this)

        presenter.loadAndDisplayData(rootView)

        rootView.findViewById<RoundedImageView>(R.id.fragment_home_profile_img)
            .setOnClickListener {
                presenter.showProfilePage()
            }


        rootView.findViewById<CardView>(R.id.fragment_home_book_online)
            .setOnClickListener {
                // The book, contact and menu cards all use one navigation action. Only the string
                // argument changes, so the bottom sheet has to tell them apart by that key.
                findNavController()
                    .navigate(HomeFragmentDirections.actionHomeFragmentToWebOutletBottomSheet("book"))
            }
        rootView.findViewById<CardView>(R.id.fragment_home_contact_us)
            .setOnClickListener {
                findNavController()
                    .navigate(HomeFragmentDirections.actionHomeFragmentToWebOutletBottomSheet("contact"))
            }
        rootView.findViewById<CardView>(R.id.fragment_home_view_menu)
            .setOnClickListener {
                findNavController()
                    .navigate(HomeFragmentDirections.actionHomeFragmentToWebOutletBottomSheet("menu"))
            }

    }

}
