/*
 * OkHttp interceptors that shape API traffic: default and authorized headers, guest headers,
 * bearer tokens, GET retries, and an ETag response cache. Each one reads from its client on every
 * call, for the language, token, fallback headers or cache. When such a lookup throws, the
 * interceptor falls back to a default instead of failing the request. Token lookups block the
 * OkHttp thread through runBlocking. Their combined effect depends on the order they are added to
 * a chain. For example, the ETag key varies by language only if an interceptor that sets
 * Accept-Language runs before the cache.
 */
package app.api

import app.client.AuthorizedApiClient
import com.elroria.app.data.ApiClient
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.IOException
import kotlin.math.min
import kotlin.math.pow

/** Adds the client's guest headers to `/guest/` requests, passing through otherwise. */
class FallbackLanguageInterceptor(
    private val client: ApiClient,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Matches a `guest` segment anywhere in the encoded path (the base URL adds `/v1`); all
        // other requests pass through untouched.
        return if (!request.url.encodedPath.contains("/guest/")) {
            chain.proceed(request)
        } else {
            val builder = request.newBuilder()
            // If fallbackLanguage throws, no guest headers are added. header() replaces any
            // existing value with the same name.
            runCatching { client.fallbackLanguage() }.getOrDefault(emptyMap()).forEach { (name, value) ->
                builder.header(name, value)
            }
            chain.proceed(builder.build())
        }
    }
}

/** Caches GET responses by ETag, reusing cached bodies on `304 Not Modified`. */
class ETagCacheInterceptor(
    private val client: ApiClient,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Only GET responses are cached; every other method goes straight to the network.
        if (!request.method.equals("GET", ignoreCase = true)) return chain.proceed(request)
        val language = request.header("Accept-Language").orEmpty()
        // Each language gets its own entry, e.g. `…/items?page=1#en` and `…/items?page=1#he` are
        // cached separately.
        val key = request.url.toString() + "#" + language
        val cached = client.responseCache[key]
        val network =
            if (cached != null) {
                request.newBuilder().header("If-None-Match", cached.etag).build()
            } else {
                request
            }
        val response = chain.proceed(network)
        if (response.code == 304) {
            response.close()
            // With no cached entry, the 304 can only answer an If-None-Match that was already on
            // the incoming request. The call is therefore repeated once without that header.
            return if (cached == null) {
                chain.proceed(request.newBuilder().removeHeader("If-None-Match").build())
            } else {
                // The 304 is replaced by a synthetic 200 carrying the cached bytes and content
                // type, so callers never see Not Modified for a cached key.
                Response
                    .Builder()
                    .request(request)
                    .protocol(response.protocol)
                    .code(200)
                    .message("OK")
                    .body(cached.bytes.toResponseBody(cached.contentType))
                    .build()
            }
        }
        if (response.isSuccessful) {
            val etag = response.header("ETag")
            val body = response.body
            // Only successful responses with a non-blank ETag and a body are stored; anything else
            // is returned unchanged.
            if (!etag.isNullOrBlank() && body != null) {
                val mediaType = body.contentType()
                // Reading the body consumes it, so the response is rebuilt around the same bytes
                // before it is returned.
                val bytes = body.bytes()
                client.responseCache[key] = ETagEntry(etag, bytes, mediaType)
                return response.newBuilder().body(bytes.toResponseBody(mediaType)).build()
            }
        }
        return response
    }
}

/**
 * Attaches the default Accept header on every request, with `Accept-Language` from the client's
 * active language.
 */
class DefaultRequestInterceptor(
    private val client: ApiClient,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        builder.header("Accept", "application/json")
        // Falls back to "he" when activeLanguage throws.
        builder.header("Accept-Language", runCatching { client.activeLanguage() }.getOrDefault("he"))
        return chain.proceed(builder.build())
    }
}

/** Retries GET requests on I/O failures, backing off exponentially. */
object IdempotentRetryInterceptor : Interceptor {
    private fun Request.isRetryableGet(): Boolean = method.equals("GET", ignoreCase = true)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!request.isRetryableGet()) return chain.proceed(request)
        var attempt = 0
        while (true) {
            try {
                return chain.proceed(request)
            } catch (error: IOException) {
                // A first failure waits 400 ms and a second waits 800 ms. The third failure is
                // rethrown, so there are at most three tries and the 3-second cap is never
                // reached.
                attempt++
                if (attempt > 2) throw error
                // Simple exponential backoff: 0.4s, 0.8s, ...
                val backoffMs = (min(0.4 * 2.0.pow(attempt - 1), 3.0) * 1000).toLong()
                // An interrupt during the sleep is swallowed, and the loop retries at once.
                runCatching { Thread.sleep(backoffMs) }
            }
        }
    }
}

/** Attaches the client's current access token as a Bearer authorization header. */
class AuthInterceptor(
    private val client: ApiClient,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Blocks the calling thread while the session refresh runs. Any failure yields null, and
        // the request is sent without Authorization.
        val token = runCatching { runBlocking { client.reloadSession() } }.getOrNull()
        val original = chain.request()
        val request =
            if (token.isNullOrBlank()) {
                original
            } else {
                original.newBuilder().header("Authorization", "Bearer $token").build()
            }
        return chain.proceed(request)
    }
}

/**
 * Attaches the Accept and `Accept-Language` headers and, when a token is available, a Bearer
 * authorization header.
 */
class AuthorizedRequestInterceptor(
    private val client: AuthorizedApiClient,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // As in AuthInterceptor, a failing token lookup leaves the Authorization header off rather
        // than failing the call.
        val token = runCatching { runBlocking { client.accessToken() } }.getOrNull()
        val builder = chain.request().newBuilder()
        builder.header("Accept", "application/json")
        builder.header("Accept-Language", runCatching { client.activeLanguage() }.getOrDefault("he"))
        if (!token.isNullOrBlank()) {
            builder.header("Authorization", "Bearer $token")
        }
        return chain.proceed(builder.build())
    }
}
