/*
 * Builds the gallery screen: inflates its layout, creates its presenter, sends back-button clicks
 * to that presenter, and fills a list with twenty bundled images through GalleryRvAdapter. The
 * image set is fixed in code, so the list itself loads nothing from storage or network.
 */
package mt.think.whitelabelapp.ui.main.screen_more_gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import mt.think.loyalebasicapp.ui.ui_parents.BaseFragment
import mt.think.whitelabelapp.R

class GalleryFragment : BaseFragment<GalleryPresenter>() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_gallery, container, false)
        presenter = GalleryPresenter(this)
        view.findViewById<ImageView>(R.id.fragment_gallery_back).setOnClickListener {
            presenter.backToPrevScreen()
        }
        val layoutManager = LinearLayoutManager(context)
        // List order is display order: position 0 shows one_min and position 19 shows twenty_min,
        // so adding or reordering images means editing this list.
        val rvAdapter = GalleryRvAdapter(arrayListOf(R.drawable.one_min, R.drawable.two_min, R.drawable.three_min, R.drawable.four_min,
                R.drawable.five_min, R.drawable.six_min, R.drawable.seven_min, R.drawable.eight_min, R.drawable.nine_min, R.drawable.ten_min,
                R.drawable.eleven_min, R.drawable.twelve_min, R.drawable.thirteen_min, R.drawable.fourteen_min, R.drawable.fifteen_min,
                R.drawable.sixteen_min, R.drawable.seventeen_min, R.drawable.eighteen_min, R.drawable.nineteen_min, R.drawable.twenty_min))
        // A LinearLayoutManager built from only a context lays rows out vertically, one image per
        // row.
        view.findViewById<RecyclerView>(R.id.fragment_gallery_recycler).apply {
            this.layoutManager = layoutManager
            adapter = rvAdapter
        }
        return view
    }
}
