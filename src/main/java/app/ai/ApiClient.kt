/*
 * Builds the service used for the assistant's HTTP calls and attaches a session token to every
 * request. Each request passes through the interceptor, which forces a token refresh and sets the
 * Authorization header. If the server still answers 401, OkHttp calls the authenticator. The
 * authenticator refreshes once more and retries a single time, and gives up if a retry was already
 * made or no token comes back. callService runs the caller's block against the Retrofit service
 * and turns HttpException into ApiException carrying a parsed error.
 */
package app.ai

import app.api.ApiException
import auth.AuthSession
import com.elroria.app.data.ApiError
import com.elroria.app.data.ApiErrorEnvelope
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.HttpException
import retrofit2.Retrofit

/**
 * Thin Retrofit wrapper.
 */
class ApiClient(
    private val session: AuthSession
) {
    private val onUnauthorized: () -> Unit = {}

    /**
     * ignoreUnknownKeys lets responses carry extra fields. coerceInputValues makes a null or
     * unknown enum value for a non-null property fall back to its default. encodeDefaults sends
     * default-valued properties in request bodies.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        encodeDefaults = true
    }

    /**
     * runBlocking holds the OkHttp thread until the refresh finishes. If refresh returns null, the
     * request is still sent, keeping whatever Authorization header it already had.
     */
    private val authInterceptor = Interceptor { chain ->
        val originalRequest = chain.request()

        // Attach a fresh session token to every request.
        val freshToken = runBlocking { session.stateMachine.refresh(true) }
        val reqBuilder = originalRequest.newBuilder()
        if (freshToken != null) {
            reqBuilder.header("Authorization", "Bearer $freshToken")
        }

        chain.proceed(reqBuilder.build())
    }

    private val authenticator = object : Authenticator {
        override fun authenticate(route: Route?, response: Response): Request? {
            // Retry a rejected request once with a refreshed token.
            if (response.priorResponse != null) {
                onUnauthorized()
                return null
            }
            val token = runBlocking { session.stateMachine.refresh(true) }
            if (token == null) {
                onUnauthorized()
                return null
            }
            return response.request.newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
        }
    }

    /**
     * callTimeout bounds the whole call at 120 s, including the authenticator's retry and
     * redirects.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(authInterceptor)
        .authenticator(authenticator)
        .callTimeout(120, TimeUnit.SECONDS)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val service: AiApi = Retrofit.Builder()
        .baseUrl(System.getProperty("crew.ai.url") ?: "https://service.example/v1/")
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(AiApi::class.java)

    /**
     * Run an API call and translate non-2xx into our typed [ApiException].
     */
    suspend fun <T> callService(block: suspend AiApi.() -> T): T {
        return try {
            // Only HttpException (a non-2xx response) is translated. Network and decoding errors
            // propagate unchanged.
            block(service)
        } catch (e: HttpException) {
            // string() reads the error body to the end, so it can be parsed only from this copy.
            val body = e.response()?.errorBody()?.string()
            // The structured ApiErrorEnvelope is tried first and the bare form second. For
            // example, {"error":"quota"} fails the envelope and yields ApiError("quota", "quota").
            // A non-JSON body, or one whose error is not a string, leaves error null, and
            // ApiException is still thrown with the HTTP code.
            val error = body?.let {
                val envelope = runCatching {
                    json.decodeFromString(ApiErrorEnvelope.serializer(), it)
                }.getOrNull()
                if (envelope != null) {
                    envelope.error
                } else {
                    // Fall back to a bare {"error": "..."} body.
                    runCatching {
                        val je = json.parseToJsonElement(it)
                        val msg = ((je as? JsonObject)?.get("error") as? JsonPrimitive)?.contentOrNull
                        msg?.let { str -> ApiError(str, str) }
                    }.getOrNull()
                }
            }
            throw ApiException(e.code(), error)
        }
    }
}
