package app.api

import com.elroria.app.data.ApiClient

/** Obtains the current access token without forcing a refresh. */
suspend fun ApiClient.reloadSession(): String? = config.stateMachine.refresh(forceRefresh = false)
