package app.map

/** A geocoding hit: name, address line and coordinates. */
internal data class GeoResult(
    val name: String,
    val line: String,
    val lat: Double,
    val lng: Double
)
