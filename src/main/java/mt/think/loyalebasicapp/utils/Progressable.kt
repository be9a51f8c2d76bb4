/*
 * Declares a pair of calls that implementers use to show and hide a progress indicator.
 */
package mt.think.loyalebasicapp.utils

interface Progressable{
    fun showProgress()
    fun hideProgress()
}
