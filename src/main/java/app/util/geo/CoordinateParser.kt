package app.util.geo

/** Reads "lat,lng" (spaces allowed, e.g. "48.85, 2.35") from shared links and geo URIs. */
object CoordinateParser {
    /** The latitude and longitude, or null when [text] does not start with two numbers. */
    fun parseCoordinates(text: String?): Pair<Double, Double>? {
        val parts = text?.split(',') ?: return null
        if (parts.size < 2) return null
        val lat = parts[0].trim().toDoubleOrNull() ?: return null
        val lng = parts[1].trim().substringBefore(' ').toDoubleOrNull() ?: return null
        return lat to lng
    }
}
