package app.network

import com.elroria.app.data.ApiClient

/** The app's backend client for code that has no container at hand; AppContainer sets it. */
object Network {
    lateinit var apiClient: ApiClient
}
