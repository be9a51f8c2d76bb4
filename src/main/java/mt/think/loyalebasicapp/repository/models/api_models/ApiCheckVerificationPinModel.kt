/*
 * Pairs a number with a pin; equality is reference identity.
 */
package mt.think.loyalebasicapp.repository.models.api_models

class ApiCheckVerificationPinModel(
    val number: String,
    val pin: String
)
