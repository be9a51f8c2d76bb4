package mt.think.loyalebasicapp.repository.models.api_models

import java.util.ArrayList

import mt.think.loyalebasicapp.repository.models.api_models.transaction.Address
import mt.think.loyalebasicapp.repository.models.api_models.transaction.Coordinate

/**
 * Only address, coordinate, phoneNumber and the social and email links may be null; imageUrl and
 * openingHours are always required.
 */
data class Outlet(val address: Address?, val coordinate: Coordinate?, val franchiseId: String, val id: String,
                  val name: String, val openingHours: ArrayList<String>, val phoneNumber: String?,
                  val imageUrl: String, val facebook: String?, val instagram: String?, val contactEmail: String?,
                  val website: String? = null, val menuWebsite: String? = null)
