/*
 * Loads the outlet list from the repository on a background coroutine, then on the main thread
 * either shows a map fragment or handles the error. When the map is ready, a spinner is filled
 * with the outlets and a marker click listener is attached. Spinner row 0 draws every outlet, and
 * any other row draws one outlet zoomed in and opens its details popup. Markers are linked back to
 * their outlets through a shared map so that a tapped marker can open the same popup. The
 * googleMap field is set only inside the async map callback, so location display waits for it.
 */
package mt.think.whitelabelapp.ui.main.screen_location_single_franchaise

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.view.View
import android.widget.AdapterView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar

import java.net.HttpURLConnection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.think.loyalebasicapp.utils.getMapMarker
import mt.think.loyalebasicapp.utils.showSnackbar
import mt.think.loyalebasicapp.utils.popup_window_managers.PopupWindowCreator
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.utils.BrandsLocationSpinnerOutlets
import mt.think.whitelabelapp.utils.REQUEST_CODE_PERMISSION_LOCATION
import mt.think.whitelabelapp.utils.WhitelabelMainActivityBaseFragmentPresenter

class LocationSingleFranchaisePresenter(fragment: LocationSingleFranchaiseFragment) :
    WhitelabelMainActivityBaseFragmentPresenter(fragment) {

    /**
     * Assigned only inside the getMapAsync callback, which is why showUsersLocation checks
     * isInitialized before touching it.
     */
    private lateinit var googleMap: GoogleMap
    /**
     * Created once and kept, so later loads reattach the same fragment instead of building a new
     * map.
     */
    private var mapFragment: SupportMapFragment? = null
    /**
     * Holds the last details popup so that a new selection or onPause can dismiss it.
     */
    private var outletsPopupWindow: PopupWindowCreator? = null
    /**
     * Filled whenever a marker is drawn; handleMarkerClick uses it to find the outlet behind a
     * tapped marker.
     */
    private val markersToOutletDataMap = HashMap<Marker, UiOutletSingleFranchaiseModel>()


    override fun loadAndDisplayData(view: View) {
        // Progress is hidden on the main thread before the result is checked, so both success and
        // error paths clear it.
        getActivityPresenter().showProgress()
        job = GlobalScope.launch {
            val response = repository.getOutletsForLocation()
            withContext(Dispatchers.Main) {
                getActivityPresenter().hideProgress()
                if (response.isSucceed) {
                    // A successful response is assumed to carry a non-null payload.
                    with(response.payload!!) {
                        initMap(view, this)
                    }
                } else {

                    // A 401 logs the user out; any other failure shows only the first error
                    // message.
                    when (response.errorCode) {
                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            getActivityPresenter().performLogout()
                        }
                        else -> {
                            getActivityPresenter().activity.showError(response.errorMessages!![0])
                        }
                    }
                }
            }
        }
    }


    private fun initMap(view: View, outlets: ArrayList<UiOutletSingleFranchaiseModel>) {

        // The map callback is registered only when the fragment is first created, so it receives
        // the outlets and view from that first call.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance()
            mapFragment!!.getMapAsync { googleMap ->
                this@LocationSingleFranchaisePresenter.googleMap = googleMap
                googleMap.uiSettings.isMyLocationButtonEnabled = false
                showDataOnMap(googleMap, view, outlets)
            }
        }
        // The replace runs on every call, putting the kept fragment back into the holder.
        fragment.childFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragment_location_single_map_holder,
                mapFragment!!
            )
            .commit()

    }

    private fun showDataOnMap(
        googleMap: GoogleMap,
        view: View,
        outlets: ArrayList<UiOutletSingleFranchaiseModel>
    ) {

        // The spinner gets the full outlet list, including the entry at index 0 that
        // showAllOutlets skips as the "all" row.
        view.findViewById<BrandsLocationSpinnerOutlets>(R.id.fragment_map_single_search)
            .initSpinnerWithAdapter(
                fragment.context!!,
                R.layout.item_spinner,
                outlets
            )
        view.findViewById<BrandsLocationSpinnerOutlets>(R.id.fragment_map_single_search).initOverlayingView(
            view.findViewById(R.id.fragment_map_single_search_image)
        )

        view.findViewById<BrandsLocationSpinnerOutlets>(R.id.fragment_map_single_search)
            .onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapter: AdapterView<*>, view: View?, position: Int, id: Long
            ) {
                // Clearing first means each selection redraws markers from scratch rather than
                // adding to the old ones.
                googleMap.clear()
                // For example, row 0 redraws all outlets, while row 3 takes the adapter item at 3
                // and shows only that outlet.
                when (position) {
                    0 -> {
                        showAllOutlets(outlets)
                    }
                    else -> {
                        val selectedOutlet =
                            adapter.getItemAtPosition(position) as UiOutletSingleFranchaiseModel
                        outletSelected(googleMap, selectedOutlet)
                    }
                }
            }

            override fun onNothingSelected(adapter: AdapterView<*>?) {}
        }
        // Whatever handleMarkerClick returns goes back to the map; false lets the map also run its
        // default marker behaviour.
        googleMap.setOnMarkerClickListener {
            handleMarkerClick(it)
        }
    }

    private fun handleMarkerClick(marker: Marker): Boolean {
        // Every drawn marker is stored in the map, so the later !! expects the tapped marker to be
        // one of them.
        val selectedOutlet = markersToOutletDataMap[marker]
        marker.setIcon(
            getMapMarker(
                getActivityPresenter().activity,
                R.drawable.ic_pin_map
            )
        )
        outletSelected(selectedOutlet!!)
        return false
    }

    private fun setAllMapMarkersInactive() {
    }

    /**
     * Starts at 1 because index 0 matches the spinner's first row; outlets without coordinates are
     * skipped, so with 4 entries markers come from indices 1 to 3.
     */
    private fun showAllOutlets(outletsList: ArrayList<UiOutletSingleFranchaiseModel>) {
        for (i in 1 until outletsList.size) {
            val outlet = outletsList[i]
            if (outlet.latLng != null) {
                val marker = googleMap.addMarker(
                    MarkerOptions()
                        .position(outlet.latLng)
                        .title(outlet.outletName)
                        .icon(
                            getMapMarker(
                                fragment.activity!!,
                                R.drawable.ic_pin_map
                            )
                        )
                )
                markersToOutletDataMap[marker!!] = outlet
            }
        }
        // Zooms to level 10 on the entry at index 1; with fewer than two entries, the index error
        // is caught and the camera stays put.
        try {
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    outletsList[1].latLng, 10f
                )
            )
        } catch (e: IndexOutOfBoundsException) {
            // ignored
        }
    }

    /**
     * Does nothing when the outlet has no coordinates. Otherwise it draws one marker, zooms to
     * level 16, swaps the popup and opens the new one through the single-argument overload.
     */
    private fun outletSelected(googleMap: GoogleMap, outlet: UiOutletSingleFranchaiseModel) {
        if (outlet.latLng != null) {
            val marker =
                googleMap.addMarker(
                    MarkerOptions()
                        .position(outlet.latLng)
                        .title(outlet.outletName)
                        .icon(
                            getMapMarker(
                                fragment.activity!!,
                                R.drawable.ic_pin_map
                            )
                        )
                )
            markersToOutletDataMap[marker!!] = outlet
            try {
                googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        outlet.latLng, 16f
                    )
                )
            } catch (e: IndexOutOfBoundsException) {
                // ignored
            }
            // The old popup is dismissed before the field is overwritten, so it cannot stay on
            // screen with nothing pointing to it.
            if (outletsPopupWindow != null) {
                outletsPopupWindow!!.dismiss.invoke()
            }
            outletSelected(outlet)
        }
    }

    /**
     * Closes any open details popup when the screen pauses.
     */
    fun onPause() {
        if (outletsPopupWindow != null)
            outletsPopupWindow!!.dismiss.invoke()
    }

    /**
     * Shared by spinner selection and marker taps; it keeps the returned window so it can be
     * dismissed later.
     */
    fun outletSelected(outlet: UiOutletSingleFranchaiseModel) {
        outletsPopupWindow = showOutletSingleDetails(outlet, getActivityPresenter().activity)
    }

    fun currentLocationClicked() {
        // Registered on each tap so that the activity routes permission results to this presenter.
        getActivityPresenter().onPermissionResultHandler = { requestCode, permissions, grantResults ->
            onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
        when {
            // With fine location already granted, the map shows the user's position right away;
            // otherwise permission is asked for.
            ContextCompat.checkSelfPermission(
                fragment.context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED -> {
                showUsersLocation()
            }
            else -> {
                requestPermissionLocation()
            }
        }
    }

    private fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        when (requestCode) {
            // Results for any other request code are ignored.
            REQUEST_CODE_PERMISSION_LOCATION -> {
                when {
                    // Exactly one result is expected because only one permission is requested; an
                    // empty array, as on a cancelled dialog, counts as denied.
                    grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                        fragment.view!!.showSnackbar(
                            R.string.location_permission_granted,
                            Snackbar.LENGTH_SHORT
                        )
                        showUsersLocation()
                    }
                    else -> fragment.view!!.showSnackbar(
                        R.string.location_permission_denied,
                        Snackbar.LENGTH_SHORT
                    )
                }
            }
        }
    }


    private fun requestPermissionLocation() {

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the
        // "Don't ask again" checkbox.
        if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            fragment.view!!.showSnackbar(R.string.location_access_required,
                Snackbar.LENGTH_INDEFINITE,
                android.R.string.ok
            ) {
                ActivityCompat.requestPermissions(fragment.activity!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    REQUEST_CODE_PERMISSION_LOCATION)
            }
        } else {
            fragment.view!!.showSnackbar(R.string.location_permission_not_available,
                Snackbar.LENGTH_SHORT)
            ActivityCompat.requestPermissions(fragment.activity!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_CODE_PERMISSION_LOCATION)
        }
    }

    /**
     * Both callers reach this only after fine location is granted, which is why the lint check is
     * suppressed.
     */
    @SuppressLint("MissingPermission")
    private fun showUsersLocation() {
        // This needs googleMap to be set, so before the map has loaded it does nothing.
        if (!::googleMap.isInitialized) return
        googleMap.isMyLocationEnabled = true
        // myLocation can be null before a fix arrives, and in that case the location layer is
        // enabled but the camera does not move to zoom 15.
        val location = googleMap.myLocation
        if (location != null) {
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(location.latitude,location.longitude),15f)
            )
        }
    }
}
