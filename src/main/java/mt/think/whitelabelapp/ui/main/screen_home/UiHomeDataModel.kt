/*
 * Bundles the basic user data with the transaction list for the home screen.
 */
package mt.think.whitelabelapp.ui.main.screen_home

import mt.think.whitelabelapp.repository.data_models.UiBasicUserData
import mt.think.whitelabelapp.repository.data_models.WhitelabelUiTransactionDataModel

class UiHomeDataModel (
    val userData : UiBasicUserData,
    val transactionsList : ArrayList<WhitelabelUiTransactionDataModel>
)
