package app.push

import app.analytics.AnalyticsHub
import app.services.AuthSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Registers the FCM device token with the backend.
 *
 * [uploadToken] posts to POST /v1/devices with a JSON body:
 * `{ "token": "<fcm-token>", "platform": "android" }`.
 */
object DeviceTokenRegistrar {
    const val PREFS_NAME = "crew_push"
    const val PENDING_TOKEN_KEY = "pending_token"

    /** Set after the first successful upload, so the registration event is logged only once. */
    @Volatile
    private var tokenRegistered: Boolean = false

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val httpClient = OkHttpClient()
    private val jsonMediaType = "application/json".toMediaType()

    /**
     * Posts [token] using the current ID token. Returns false when there is no ID token
     * or the request fails or is rejected.
     */
    suspend fun uploadToken(token: String): Boolean {
        // Without an ID token no request is sent and the result is false.
        val idToken = AuthSession.currentIdToken() ?: return false
        val jsonBody = """{"token":"${token.jsonEscape()}","platform":"android"}"""
        val body = jsonBody.toRequestBody(jsonMediaType)
        val request = Request.Builder()
            .url((System.getProperty("crew.api.url") ?: "https://api.example/v1/") + "devices")
            .post(body)
            .header("Authorization", "Bearer $idToken")
            .header("Content-Type", "application/json")
            .build()

        // Network exceptions count as failure; execute() blocks the calling thread, and use closes
        // the response.
        val success = runCatching {
            httpClient.newCall(request).execute().use { res ->
                res.isSuccessful
            }
        }.getOrDefault(false)
        // The flag lives in memory, so the event fires once per process, not once per install.
        if (success && !tokenRegistered) {
            tokenRegistered = true
            AnalyticsHub.broadcastEvent("push_token_registered", emptyMap())
        }
        return success
    }

    /**
     * Backslashes must be doubled first, or the backslashes added for quotes would be doubled too.
     * Example: a"b becomes a\"b.
     */
    private fun String.jsonEscape(): String =
        this.replace("\\", "\\\\").replace("\"", "\\\"")
}
