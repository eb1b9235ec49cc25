package app.repository

import app.api.CrewApi
import com.elroria.app.data.LocationShareBody

/**
 * Request lambda that calls [CrewApi.shareLocation] with a [LocationShareBody] holding the flag.
 */
internal class LocationShareCall(
    private val userId: String,
    private val enabled: Boolean
) {
    /** Executes the API request. */
    suspend operator fun invoke(scope: CrewApi) = scope.shareLocation(userId, LocationShareBody(enabled))
}
