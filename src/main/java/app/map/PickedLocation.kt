/*
 * Holds a chosen point's coordinates and an optional address.
 */
package app.map

data class PickedLocation(val lat: Double, val lng: Double, val address: String?)
