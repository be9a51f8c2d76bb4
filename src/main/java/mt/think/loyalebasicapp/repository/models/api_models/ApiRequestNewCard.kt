/*
 * Holds scheme and customer ids, and requested is fixed to true for every instance.
 */
package mt.think.loyalebasicapp.repository.models.api_models

class ApiRequestNewCard(val schemeId:String,val customerId:String){val requested = true}
