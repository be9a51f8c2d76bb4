package mt.think.loyalebasicapp.repository.models.api_models.transaction
data class Coordinate(val latitude: Double, val longitude: Double)
