/*
 * Plain class of one customer's contact details and their points and money share from a split;
 * only profileImageUrl may be null.
 */
package mt.think.loyalebasicapp.repository.models.api_models

class ApiTransactionSplitCutomerDataModel(
    val id: String,
    val email: String,
    val firstName: String,
    val lastName: String,
    val areaCode: String,
    val mobileNumber: String,
    val profileImageUrl: String?,
    val pointsFromSplit: Int,
    val monetaryFromSplit: Double
)
