/*
 * Holds one page of news items with nullable current and next page numbers.
 */
package mt.think.loyalebasicapp.repository.models

import java.util.ArrayList

open class NewsPageDataModel(
    val currentPage: Int?,
    val nextPage: Int?,
    val news: ArrayList<NewsDataModel>
)
