package app.repository

import app.api.CrewApi

/**
 * Fetches the application version configuration.
 */
class LoadAllJob {

    /**
     * Takes no input; the CrewApi receiver alone determines which client is asked.
     */
    suspend operator fun CrewApi.invoke(): com.elroria.app.data.AppVersionConfig =
        getAppVersionConfig()
}
