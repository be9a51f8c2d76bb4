/*
 * Wraps one non-null list of strings as an immutable value.
 */
package mt.think.loyalebasicapp.repository.models.api_models

import java.util.ArrayList

data class ApiResponseMatchContactsDataModel (

        val contactMatches:ArrayList<String>

)
