/*
 * Declares a single hook that implementers use to cancel all of their background jobs.
 */
package mt.think.loyalebasicapp.utils

interface JobCancelable {
    fun cancelAllBackgroundJobs()
}
