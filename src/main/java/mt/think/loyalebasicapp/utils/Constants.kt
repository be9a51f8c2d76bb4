/*
 * Holds the first page number used for API paging, which is 1 rather than 0.
 */
package mt.think.loyalebasicapp.utils

const val FIRST_PAGE_IN_API = 1
