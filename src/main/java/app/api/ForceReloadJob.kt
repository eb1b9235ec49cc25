package app.api

import com.elroria.app.data.ApiClient

/** Obtains the access token, forcing a refresh. */
suspend fun ApiClient.forceReloadSession(): String? = config.stateMachine.refresh(forceRefresh = true)
