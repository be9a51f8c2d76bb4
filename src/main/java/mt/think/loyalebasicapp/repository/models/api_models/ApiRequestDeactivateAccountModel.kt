/*
 * Deactivation request for one account id; onHold is always true.
 */
package mt.think.loyalebasicapp.repository.models.api_models

class ApiRequestDeactivateAccountModel(
    val id: String
) {
    val onHold = true
}
