package app.repository

import app.api.CrewApi
import com.elroria.app.data.AiUsageResponse

/**
 * Fetches AI usage for the given key.
 */
class FetchByKeyJob(private val key: String) {

    /**
     * As a CrewApi extension, it is only callable with an api receiver in scope.
     */
    suspend operator fun CrewApi.invoke(): AiUsageResponse =
        getAiUsage(key)
}
