/*
 * Holds an error reply: numeric code, error id and message list.
 */
package mt.think.loyalebasicapp.repository.models

import java.util.ArrayList

data class ErrorResponse(
    val code: Int,
    val errorId: String,
    val errors: ArrayList<String>
)
