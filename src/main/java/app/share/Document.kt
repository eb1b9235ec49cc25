/*
 * A location attachment: coordinates, plus an optional name and address.
 */
package app.share

data class Location(
    val name: String?,
    val lat: Double,
    val lng: Double,
    val address: String?,
) : Attachment
