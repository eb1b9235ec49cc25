package app.repository

import app.api.CrewApi

/**
 * Request lambda that calls [CrewApi.getActiveCampaigns].
 */
internal class RefreshCall {
    /** Executes the API request. */
    suspend operator fun invoke(scope: CrewApi) = scope.getActiveCampaigns()
}
