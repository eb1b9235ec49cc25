/*
 * Wraps a Retrofit `CrewApi` service on an OkHttp client with an ordered interceptor chain, and
 * turns HTTP failures into `ApiException` values carrying any decoded error body. Each interceptor
 * and the authenticator receives this client, so they can read the token provider, the language
 * providers and the shared ETag response cache. The service is built lazily on first access, and
 * `callApi` sends every call through it. Direct uploads go through a separate bare client that
 * skips the API interceptors.
 */
package com.elroria.app.data

import app.api.ApiException
import app.api.ProviderFactory
import app.api.CrewApi
import app.api.AuthInterceptor
import app.api.DefaultRequestInterceptor
import app.api.ETagCache
import app.api.ETagCacheInterceptor
import app.api.ETagEntry
import app.api.EventListenerFactory
import app.api.FallbackLanguageInterceptor
import app.api.IdempotentRetryInterceptor
import app.api.ResponseInterceptor
import app.api.jsonConfig
import auth.AuthSession
import app.support.ErrorReporter
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.Collections
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Retrofit

class ApiClient internal constructor(
    val config: AuthSession,
    val tokenProvider: () -> String?,
    val activeLanguage: () -> String = ProviderFactory.typeProvider,
) {
    val json = Json(builderAction = jsonConfig)

    /**
     * A `var`, so the fallback language map provider can be replaced after construction.
     */
    var fallbackLanguage: () -> Map<String, String> = ProviderFactory.listProvider

    // Access-ordered LRU map holding up to 200 entries
    val responseCache: MutableMap<String, ETagEntry> =
        Collections.synchronizedMap(ETagCache(200, 0.75f, true))

    /**
     * Shared by both clients; at level `NONE` it logs nothing.
     */
    private val httpLogging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }

    /**
     * Requests pass through interceptors in the order they were added, and responses come back in
     * reverse. `ResponseInterceptor` therefore wraps the chain both outermost (0) and inside the
     * retry step (1). OkHttp calls the authenticator on authentication challenges such as 401.
     */
    private val okHttp: OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(ResponseInterceptor(0))
            .addInterceptor(DefaultRequestInterceptor(this))
            .addInterceptor(AuthInterceptor(this))
            .addInterceptor(FallbackLanguageInterceptor(this))
            .addInterceptor(ETagCacheInterceptor(this))
            .addInterceptor(IdempotentRetryInterceptor)
            .addInterceptor(ResponseInterceptor(1))
            .addInterceptor(httpLogging)
            .authenticator(EventListenerFactory(this, 0))
            .build()

    // Built on first use, so the base URL setting is read then.
    val service: CrewApi by lazy {
        Retrofit.Builder()
            .baseUrl(ApiConfig.baseUrl)
            .client(okHttp)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(CrewApi::class.java)
    }

    // Plain client for direct uploads, without the API interceptors
    private val uploadClient: OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(httpLogging)
            .build()

    suspend fun <T> callApi(call: suspend (CrewApi) -> T): T {
        try {
            return call(service)
        } catch (e: HttpException) {
            var err: ApiError? = null
            // An error body can be read only once, so it is kept as a string for both decoding
            // attempts.
            val errBody = e.response()?.errorBody()?.string()
            if (errBody != null) {
                val envelope = runCatching { json.decodeFromString(ApiErrorEnvelope.serializer(), errBody) }
                    .getOrNull()
                // For example, the body `{"error":"not_found"}` becomes
                // `ApiError("not_found","not_found")`. A non-object body or a non-string `error`
                // leaves `err` null.
                err = if (envelope == null) {
                    runCatching {
                        val el = json.parseToJsonElement(errBody) as? JsonObject
                        (el?.get("error") as? JsonPrimitive)?.content?.let { ApiError(it, it) }
                    }.getOrNull()
                } else {
                    envelope.error
                }
            }
            // The status code is always kept, even when no error body could be decoded.
            throw ApiException(e.code(), err)
        } catch (e: SerializationException) {
            ErrorReporter.logError("json decode failed", e)
            throw e
        }
    }

    /**
     * Blocks the calling thread. It returns true only for a 2xx status, and network exceptions
     * propagate to the caller.
     */
    fun uploadFile(uploadUrl: String, contentType: String, bytes: ByteArray): Boolean {
        val req = Request.Builder()
            .url(uploadUrl)
            .method("PUT", bytes.toRequestBody(contentType.toMediaType()))
            .header("Content-Type", contentType)
            .build()
        // `use` closes the response even on early return.
        uploadClient.newCall(req).execute().use {
            return it.isSuccessful
        }
    }
}
