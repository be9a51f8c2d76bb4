/*
 * Loads the brand list from the repository and shows each brand's outlets as markers on a Google
 * map, with a brand spinner above it. After a successful load, loadAndDisplayData builds an
 * outlet-to-brand index and then starts the map. When the map is ready, the spinner and marker
 * clicks drive which markers are drawn and which outlet's details open. Choosing a brand also
 * opens a popup listing its outlets, which is dismissed on the next choice and in onPause. A
 * separate path asks for fine-location permission and centres the map on the user.
 */
package mt.think.whitelabelapp.ui.main.screen_locations

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.view.View
import android.widget.AdapterView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import mt.think.loyalebasicapp.repository.models.ERROR_CODE_UNAUTH
import mt.think.loyalebasicapp.utils.getMapMarker
import mt.think.loyalebasicapp.utils.showSnackbar
import mt.think.loyalebasicapp.utils.popup_window_managers.PopupWindowCreator
import mt.think.whitelabelapp.R
import mt.think.whitelabelapp.utils.BrandsLocationSpinnerFranchaise
import mt.think.whitelabelapp.utils.REQUEST_CODE_PERMISSION_LOCATION
import mt.think.whitelabelapp.utils.WhitelabelMainActivityBaseFragmentPresenter

class LocationsPresenter(fragment: LocationsFragment) :
    WhitelabelMainActivityBaseFragmentPresenter(fragment) {
    /**
     * Reverse index from outlet to its owning brand, assigned only after a successful load;
     * outletSelected reads it with !!, so any outlet passed there must come from the loaded
     * brands.
     */
    lateinit var outletToBrand: HashMap<UiOutletsDataModel, UiBrandDataModel>
    /**
     * Assigned in the map-ready callback; showUsersLocation checks isInitialized before touching
     * it.
     */
    private lateinit var googleMap: GoogleMap
    /**
     * Each added marker paired with its outlet so a marker click can find the outlet; filled by
     * showAllOutlets and brandSelected.
     */
    private val markersToOutletDataMap = HashMap<Marker, UiOutletsDataModel>()
    /**
     * The currently open outlets popup, kept so it can be dismissed before a new one opens and in
     * onPause.
     */
    private var outletsPopupWindow: PopupWindowCreator? = null
    /**
     * Created once and reused, so repeat initMap calls re-attach the same map fragment.
     */
    private var mapFragment: SupportMapFragment? = null

    /**
     * Progress stays visible until the repository result is back; the call runs off the main
     * thread, and the branches switch to Main because they touch views.
     */
    override fun loadAndDisplayData(view: View) {
        getActivityPresenter().showProgress()
        job = GlobalScope.launch {
            val holder = getRepository().getBrandsList()
            withContext(Dispatchers.Main) {
                getActivityPresenter().hideProgress()
                @Suppress("CascadeIf")
                if (holder.isSucceed) {
                    // The index must be built before the map starts, because marker clicks lead to
                    // outletSelected, which reads it.
                    outletToBrand = getOutletToBrandsMap(holder.payload!!)
                    initMap(view, holder.payload!!)
                } else if (holder.errorCode != null && holder.errorCode == ERROR_CODE_UNAUTH) {
                    getActivityPresenter().performLogout()
                } else {
                    // Any other failure shows only the first error message.
                    getActivityPresenter().activity.showError(holder.errorMessages!![0])
                }
            }
        }
    }

    /**
     * Because HashMap puts overwrite, an outlet listed under two brands maps to the later one;
     * brands [A{o1,o2}, B{o3}] give o1→A, o2→A, o3→B.
     */
    internal fun getOutletToBrandsMap(brands: ArrayList<UiBrandDataModel>): HashMap<UiOutletsDataModel, UiBrandDataModel> {
        val outletToBrand = HashMap<UiOutletsDataModel, UiBrandDataModel>()
        brands.forEach { brand -> brand.outletsList.forEach { outlet -> outletToBrand[outlet] = brand } }
        return outletToBrand
    }

    @SuppressLint("MissingPermission")
    internal fun initMap(view: View, brands: ArrayList<UiBrandDataModel>) {
        // The map-ready callback is registered only when the fragment is first created, so
        // showDataOnMap runs with the brands of that first call.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance()
            mapFragment!!.getMapAsync { googleMap ->
                this@LocationsPresenter.googleMap = googleMap
                googleMap.uiSettings.isMyLocationButtonEnabled = false
                showDataOnMap(googleMap, view, brands)
            }
        }
        fragment.childFragmentManager.beginTransaction()
            .replace(R.id.fragment_location_map_holder, mapFragment!!)
            .commit()
    }

    /**
     * Wires the spinner to the brand list and the map; each selection clears every marker before
     * drawing the chosen set.
     */
    private fun showDataOnMap(
        googleMap: GoogleMap,
        view: View,
        brandsList: ArrayList<UiBrandDataModel>
    ) {
        view.findViewById<BrandsLocationSpinnerFranchaise>(R.id.fragment_map_search).run {
            initSpinnerWithAdapter(fragment.context!!, R.layout.item_spinner, brandsList)
        }

        view.findViewById<BrandsLocationSpinnerFranchaise>(R.id.fragment_map_search).run {
            initOverlayingView(view.findViewById(R.id.fragment_map_search_image))
        }
        view.findViewById<BrandsLocationSpinnerFranchaise>(R.id.fragment_map_search).run {
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    googleMap.clear()
                    // Position 0 is the item that shows every brand's outlets; any other position
                    // is cast to the brand at that position.
                    if (position == 0) {
                        showAllOutlets(brandsList)
                    } else {
                        brandSelected(googleMap, parent.getItemAtPosition(position) as UiBrandDataModel)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    //nothing to do
                }
            }
        }
        // Marker clicks are handled only after the map is ready, since the listener is set here.
        googleMap.setOnMarkerClickListener { marker -> handleMarkerClick(marker) }
    }

    /**
     * The !! on the looked-up outlet throws for a marker that was never added to the marker map.
     * Returning false leaves the map's default click handling in place, which moves the camera to
     * the marker and shows its info window.
     */
    private fun handleMarkerClick(marker: Marker): Boolean {
        val outlet = markersToOutletDataMap[marker]
        setAllMapMarkersInactive()
        marker.setIcon(
            getMapMarker(
                getActivityPresenter().activity,
                R.drawable.ic_pin_map
            )
        )
        outletSelected(outlet!!)
        return false
    }

    private fun setAllMapMarkersInactive() {
    }

    internal fun showAllOutlets(brandsList: ArrayList<UiBrandDataModel>) {
        // position 0 of the list is the "all brands" item, not a real brand
        for (i in 1 until brandsList.size) {
            for (outlet in brandsList[i].outletsList) {
                // Outlets without coordinates get no marker and so cannot be picked by a marker
                // click.
                if (outlet.latLng != null) {
                    markersToOutletDataMap[googleMap.addMarker(
                        MarkerOptions().position(outlet.latLng).title(outlet.title)
                            .icon(
                                getMapMarker(
                                    fragment.activity!!,
                                    R.drawable.ic_pin_map
                                )
                            )
                    )] = outlet
                }
            }
        }
        try {
            // After all outlets are drawn the camera goes to one fixed point at zoom 10, not to
            // the drawn outlets.
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(35.975472, 14.340549), 10f
                )
            )
        }catch (e:IndexOutOfBoundsException){
        }
    }

    /**
     * Draws only this brand's located outlets, then zooms to 11 on the first outlet.
     */
    internal fun brandSelected(googleMap: GoogleMap, brand: UiBrandDataModel) {
        for (outlet in brand.outletsList) {
            if (outlet.latLng != null) {
                markersToOutletDataMap[googleMap.addMarker(
                    MarkerOptions().position(outlet.latLng).title(outlet.title)
                        .icon(getMapMarker(fragment.activity!!,R.drawable.ic_pin_map))
                )] = outlet
            }
        }
        // An empty outletsList makes index 0 throw IndexOutOfBoundsException, which is caught so
        // the camera stays where it is; so it does when the first outlet has no latLng.
        try {
            brand.outletsList[0].latLng?.let {
                googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        it, 11f
                    )
                )
            }
        }catch (e:IndexOutOfBoundsException){
            // the selected brand has no outlets
        }
        // Closes the popup of the previously chosen brand so only one outlets list is open at a
        // time.
        if (outletsPopupWindow != null)
            outletsPopupWindow!!.dismiss.invoke()
        val contentBaseView = fragment.view!!
            .findViewById<ConstraintLayout>(R.id.fragment_location_base_view)
        // The returned window is stored so a later selection or onPause can dismiss it.
        outletsPopupWindow = showOutletsList(
            getActivityPresenter().activity,
            contentBaseView,
            brand.outletsList,
            this
        )

    }

    /**
     * Opens the details for the outlet together with the brand found through the reverse index.
     */
    fun outletSelected(
        outlet: UiOutletsDataModel
    ) {
        val brand: UiBrandDataModel = outletToBrand[outlet]!!
        showOutletsDetails(
            outlet,
            brand,
            getActivityPresenter().activity
        )
    }

    /**
     * The activity's permission-result handler is pointed at this presenter before any request,
     * because the request goes through the activity and its result must find its way back here.
     */
    fun currentLocationClicked() {
        getActivityPresenter().onPermissionResultHandler = ::onRequestPermissionsResult
        val permission = ContextCompat.checkSelfPermission(
            fragment.context!!,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        @Suppress("CascadeIf")
        if (permission == PackageManager.PERMISSION_GRANTED) {
            showUsersLocation()
        } else {
            requestPermissionLocation()
        }
    }

    /**
     * Ignores results for other request codes; since only one permission is requested, success
     * needs exactly one granted result.
     */
    private fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fragment.view!!.showSnackbar(R.string.location_permission_granted, Snackbar.LENGTH_SHORT)
                showUsersLocation()
            } else fragment.view!!.showSnackbar(
                R.string.location_permission_denied,
                Snackbar.LENGTH_SHORT
            )
        }
    }

    private fun requestPermissionLocation() {
        // When a rationale is due, the request waits until the user taps OK on an indefinite
        // snackbar; otherwise a short snackbar is shown and the request is made at once.
        if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            fragment.view!!.showSnackbar(
                R.string.location_access_required,
                Snackbar.LENGTH_INDEFINITE,
                android.R.string.ok
            ) {
                ActivityCompat.requestPermissions(
                    fragment.activity!!,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    REQUEST_CODE_PERMISSION_LOCATION
                )
            }
        } else {
            fragment.view!!.showSnackbar(
                R.string.location_permission_not_available,
                Snackbar.LENGTH_SHORT
            )
            ActivityCompat.requestPermissions(fragment.activity!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_PERMISSION_LOCATION)
        }
    }

    @SuppressLint("MissingPermission")
    private fun showUsersLocation() {
        // Before the map has loaded there is nothing to show the location on.
        if (!::googleMap.isInitialized) return
        // Turns on the map's own location layer; myLocation can still be null before a fix
        // arrives, and then the camera is not moved.
        googleMap.isMyLocationEnabled = true
        val location = googleMap.myLocation
        if (location != null) {
            // Centres on the user at zoom 15, closer than the outlet views at 10 and 11.
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        location.latitude,
                        location.longitude
                    ), 15.0f
                )
            )
        }
    }

    /**
     * Keeps the outlets popup from staying open while the fragment is paused.
     */
    fun onPause() {
        if (outletsPopupWindow != null)
            outletsPopupWindow!!.dismiss.invoke()
    }
}
