package app.repository

import app.api.CrewApi
import com.elroria.app.data.NotifyBody

/**
 * Request lambda that calls [CrewApi.notifyItem] with a [NotifyBody] holding the flag.
 */
internal class NotifyCall(
    private val userId: String,
    private val enabled: Boolean
) {
    /** Executes the API request. */
    suspend operator fun invoke(scope: CrewApi) = scope.notifyItem(userId, NotifyBody(enabled))
}
