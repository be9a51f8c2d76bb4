/*
 * Formats numbers with grouping separators from the default locale. Doubles get one decimal, ints
 * get none, and money always gets two decimals: for example, 1234.5 gives "1,234.50" in an English
 * locale.
 */
package mt.think.loyalebasicapp.utils

import java.text.DecimalFormat

fun formatNumber(numb: Double): String{
    val formatter = DecimalFormat("#,###.0")
    return formatter.format(numb)
}

fun formatNumber(numb: Int): String{
    val formatter = DecimalFormat("#,###")
    return formatter.format(numb)
}

fun formatMoney(numb: Double): String{
    val formatter = DecimalFormat("#,##0.00")
    return formatter.format(numb)
}
