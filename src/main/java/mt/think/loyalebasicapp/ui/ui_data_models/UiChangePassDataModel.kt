/*
 * Holds the current and new password strings together as one value.
 */
package mt.think.loyalebasicapp.ui.ui_data_models

data class UiChangePassDataModel(val currentPassword: String, val newPassword: String)
