/*
 * Shows a bottom sheet listing outlets for online booking. The sheet inflates its layout, then
 * onViewCreated loads the outlets through the repository on the IO dispatcher. It switches back to
 * the main thread and, on success, fills the recycler with an adapter built from the outlets and
 * the type passed in the navigation arguments. On failure the list stays empty.
 */
package mt.think.whitelabelapp.ui.main.screen_home.bottom_sheets_web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.repository.WhiteLabelRepository
import mt.think.whitelabelapp.ui.main.screen_location_single_franchaise.UiOutletSingleFranchaiseModelAsList

class WebOutletBottomSheet : BottomSheetDialogFragment() {

    /**
     * Read lazily from the fragment's arguments by the navigation library; its type is passed on
     * to the list model.
     */
    private val args: WebOutletBottomSheetArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.book_online_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val repo = WhiteLabelRepository(this.requireActivity())
        // The fetch runs on IO in the view's scope, so dismissing the sheet cancels it.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val res = repo.getOutletsForLocation()
            // Views may only be touched on the main thread, so the result is handled after
            // switching back.
            withContext(Dispatchers.Main) {
                // A failed fetch leaves the recycler without an adapter and shows no message.
                if (res.isSucceed) {
                    view.findViewById<RecyclerView>(R.id.book_online_bottom_sheet_recycler).also {
                        it.layoutManager = LinearLayoutManager(activity,
                            RecyclerView.VERTICAL, false)
                        // The payload is treated as non-null whenever isSucceed is true. The
                        // adapter also receives the activity and this sheet's navigation
                        // controller.
                        it.adapter = WebOutletsRecyclerAdapter(
                            UiOutletSingleFranchaiseModelAsList(
                                res.payload!!, args.type),
                            requireActivity(), this@WebOutletBottomSheet.findNavController()
                        )
                    }
                }
            }
        }
    }

}
