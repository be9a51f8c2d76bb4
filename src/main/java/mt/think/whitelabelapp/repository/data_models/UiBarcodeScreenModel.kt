/*
 * Pairs a user's basic data with a tier name in one read-only value.
 */
package mt.think.whitelabelapp.repository.data_models

class UiBarcodeScreenModel (
    val basicUserDataModel: UiBasicUserData,
    val tierName: String
)
