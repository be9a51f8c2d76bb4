/*
 * Groups single-franchise outlet models under a type string, with data-class equality.
 */
package mt.think.whitelabelapp.ui.main.screen_location_single_franchaise

data class UiOutletSingleFranchaiseModelAsList(
    val data: ArrayList<UiOutletSingleFranchaiseModel>,
    val type: String
)
