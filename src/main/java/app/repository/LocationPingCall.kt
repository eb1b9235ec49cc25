/*
 * Sends one location ping with coordinates and an optional accuracy; a null accuracy is forwarded
 * as null.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.LocationPingBody

class LocationPingCall(private val latitude: Double, private val longitude: Double, private val accuracy: Double?) {
    suspend operator fun invoke(scope: CrewApi) = scope.pingLocation(LocationPingBody(latitude, longitude, accuracy))
}
