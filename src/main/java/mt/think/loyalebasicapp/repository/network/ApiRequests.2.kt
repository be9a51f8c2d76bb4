package mt.think.loyalebasicapp.repository.network

/**
 * Looked up by this name, so it must match the key exactly.
 */
const val KEY_SCHEME_TERMS = "TermsAndConditionsUrl"
const val DEFAULT_PAGE_SIZE = 10
/**
 * The trailing space is required: the Authorization value is this prefix followed directly by the
 * token.
 */
const val BEARER = "Bearer "
/**
 * Sent as is in the Sorts query; the leading minus is part of the value the server receives.
 */
const val SORT_TRANSACTIONS_DATE = "-transactionDate"
const val SORT_ALERT_DATE = "-createdDate"
/**
 * Same value as SORT_ALERT_DATE, but kept separate so reward sorting can change on its own.
 */
const val SORT_REWARDS = "-createdDate"
