package mt.think.loyalebasicapp.repository.models.api_models.transaction

/**
 * An outlet's position on the map, in degrees.
 */
data class Coordinate(
    val latitude: Double,
    val longitude: Double
)
