/*
 * Keeps session values in memory for subclasses; clearFields nulls the token, user id and field
 * map but keeps notificationToken.
 */
package mt.think.loyalebasicapp.repository

import java.util.HashMap

abstract class DataCash {

    var userToken: String? = null
    var userId: String? = null
    var notificationToken : String? = null
    var additionalFieldKeyToIdMap : HashMap<String, String>? = null

    open fun clearFields() {
        userToken = null
        userId = null
        additionalFieldKeyToIdMap = null
    }
}
