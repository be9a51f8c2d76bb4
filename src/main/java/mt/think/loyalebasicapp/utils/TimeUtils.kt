/*
 * Converts between server ISO-8601-style timestamp strings, epoch milliseconds and display strings
 * such as dd/MM/yyyy. Parsing tries three patterns in turn: with milliseconds and Z, then without
 * milliseconds, then without Z. The first pattern that fits wins, and a string that matches none
 * of them throws ParseException from the last attempt. Each call builds fresh SimpleDateFormat
 * instances, and those without an explicit locale use the device's default locale and time zone.
 */
package mt.think.loyalebasicapp.utils

import android.content.Context

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

const val ISO8601_DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

const val ISO8601_DATE_FORMAT_PATTERN_1 = "yyyy-MM-dd'T'HH:mm:ss'Z'"

const val ISO8602_DATE_FORMAT_PATTERN_2 = "yyyy-MM-dd'T'HH:mm:ss"

const val DATE_FORMAT_PATTERN = "dd/MM/yyyy"

/**
 * A value with seconds but no fraction and no trailing Z fails the first two patterns and is
 * parsed by the third.
 */
fun getDateFromIso8601(isoDateString: String): Date {
    val formatter = SimpleDateFormat(ISO8601_DATE_FORMAT_PATTERN)
    return try {
        formatter.parse(isoDateString)
    } catch (e: ParseException) {
        try {
            val formatter1 = SimpleDateFormat(ISO8601_DATE_FORMAT_PATTERN_1)
            formatter1.parse(isoDateString)
        }catch (e: ParseException) {
            val formatter2 = SimpleDateFormat(ISO8602_DATE_FORMAT_PATTERN_2)
            formatter2.parse(isoDateString)
        }

    }
}

/**
 * Formats with the locale from the app configuration, so month and day names follow that language.
 * For example, a "dd MMM yyyy" pattern gives localized month abbreviations.
 */
fun formatIsoStringAccordingToDateFormat(isoDateString: String, dateFormatPattern: String, context: Context): String {
    val formatter =
        SimpleDateFormat(dateFormatPattern, context.resources.configuration.locale)
    return formatter.format(getDateFromIso8601(isoDateString));
}

/**
 * Turns a dd/MM/yyyy date into the millisecond ISO pattern at local midnight, so the time part
 * reads 00:00:00.000 before the literal Z.
 */
fun convertDateStringToIso8601Format(dateString: String): String {
    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    return formatter.format(SimpleDateFormat("dd/MM/yyyy").parse(dateString))
}

/**
 * Uses the same three-pattern fallback as getDateFromIso8601, then keeps only the dd/MM/yyyy part
 * and drops the time.
 */
fun convertIso8601ToDateFormat(isoDateString: String): String {
    val formatter =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    val outputFormatter = SimpleDateFormat("dd/MM/yyyy")
    var date: Date?
    try {
        date = formatter.parse(isoDateString)
    } catch (e: ParseException) {
        try {
            date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(isoDateString)
        }catch (ex: ParseException) {
            date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(isoDateString)
        }
    }
    return outputFormatter.format(date)
}

/**
 * Returns the epoch millis from the first pattern that parses. The "Z" is matched as a literal
 * character, so the time is read in the default time zone.
 */
fun convertIso8601ToMillis(isoDateString: String): Long {
    val formatter =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    return try {
        formatter.parse(isoDateString).time
    } catch (e: ParseException) {
        try {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(isoDateString).time
        }catch (ex: ParseException) {
                return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(isoDateString).time
         }
    }
}


/**
 * Formats epoch milliseconds as dd/MM/yyyy in the default time zone.
 */
fun getDateStringFromMillis(milliSec: Long): String {
    val dateFormat = SimpleDateFormat("dd/MM/yyyy")
    return dateFormat.format(milliSec)
}

/**
 * Truncates a timestamp to local midnight of the same day by printing its day, month and year and
 * parsing them back. For example, 14:30 on some day gives 00:00 on that day.
 */
fun getDayMonthYearTimestampFromTime(time: Long): Long {
    val date = Date(time)
    val yearFormat: DateFormat = SimpleDateFormat("yyyy")
    val monthFormat: DateFormat = SimpleDateFormat("MM")
    val dayFormat: DateFormat = SimpleDateFormat("dd")
    val year = yearFormat.format(date)
    val month = monthFormat.format(date)
    val day = dayFormat.format(date)
    val modifiedDate = "$day/$month/$year"
    val dateFormat = SimpleDateFormat("dd/MM/yyyy")
    return dateFormat.parse(modifiedDate).time
}

/**
 * Does the same round trip at month level: any time in a month gives midnight on the first day of
 * that month, because MM/yyyy parsing sets the day to 1.
 */
fun getMonthYearTimestampFromTime(time: Long): Long {
    val date = Date(time)
    val yearFormat: DateFormat = SimpleDateFormat("yyyy")
    val monthFormat: DateFormat = SimpleDateFormat("MM")
    val year = yearFormat.format(date)
    val month = monthFormat.format(date)
    val modifiedDate = "${month}/${year}"
    val dateFormat = SimpleDateFormat("MM/yyyy")
    return dateFormat.parse(modifiedDate).time
}

/**
 * Builds a long label of weekday, day, short month and year, with no space after the comma, in the
 * locale from the app configuration.
 */
fun getFullDataTextName(timestamp: Long, context: Context): String {
    val date = Date(timestamp)
    val myFormat = "EEEE,dd MMM yyyy"
    val dateFormat =
        SimpleDateFormat(myFormat, context.resources.configuration.locale)
    return dateFormat.format(date)
}

/**
 * Parses with the caller's pattern in the default locale and time zone; a string that does not
 * match the pattern throws ParseException.
 */
fun getTimeLongFromDateString(dateString: String, dateFormatPattern: String): Long {

    val dateFormat = SimpleDateFormat(dateFormatPattern)
    return dateFormat.parse(dateString).time
}
