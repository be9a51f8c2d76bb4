/*
 * Carries version and device strings along with a platform value.
 */
package mt.think.loyalebasicapp.repository.models.api_models

class ApiSignUpPlatformModel (
    val version:String,
    val device: String
) {
    /**
     * Set in the body, so callers never pass or change it.
     */
    val platform="Android"
}
