/*
 * Wraps a single mutable ArrayList of contact strings in a data class.
 */
package mt.think.loyalebasicapp.repository.models.api_models

data class ApiRequestMatchContactsDataModel(val contacts:ArrayList<String>)
