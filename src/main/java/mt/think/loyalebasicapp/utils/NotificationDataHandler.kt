/*
 * Key names used to read the type, id and value fields from notification data.
 */
package mt.think.loyalebasicapp.utils

const val KEY_TYPE = "type"
const val KEY_ID = "id"
const val KEY_VALUE = "value"
