/*
 * Defines genders with a display label and an index, plus a case-insensitive lookup by label and a
 * list of labels ordered by index.
 */
package mt.think.loyalebasicapp.utils

enum class Gender(
    val textValue: String,
    val indexValue: Int,
) {
    MALE("Male",0),
    FEMALE("Female",1),
    NON_BINARY("Other",2)
}

fun getGenderByStringName(name: String): Gender {
    // Any name that is not Male or Female, including an empty string, maps to NON_BINARY.
    return when (name.lowercase()) {
        Gender.FEMALE.textValue.lowercase() -> Gender.FEMALE
        Gender.MALE.textValue.lowercase() -> Gender.MALE
        else -> Gender.NON_BINARY
    }
}

fun getGenderNamesArray(): Array<String> {
    return arrayOf(
        Gender.MALE.textValue,
        Gender.FEMALE.textValue,
        Gender.NON_BINARY.textValue
    )
}
