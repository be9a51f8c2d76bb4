package mt.think.loyalebasicapp.repository.models

/**
 * An outlet's position on the map, in degrees.
 */
data class ApiCoordinate(
    val latitude: Double,
    val longitude: Double
)
