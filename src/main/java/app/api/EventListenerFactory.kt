package app.api

import com.elroria.app.data.ApiClient
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/** After a 401, retries the request once with a freshly refreshed ID token. */
class EventListenerFactory(private val client: ApiClient, private val kind: Int) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        if (response.priorResponse != null) return null
        val token = runCatching { runBlocking { client.forceReloadSession() } }.getOrNull() ?: return null
        return response.request.newBuilder().header("Authorization", "Bearer $token").build()
    }
}
