/*
 * Records errors to Crashlytics and also posts each one as JSON to a report endpoint. logError
 * does both inside separate runCatching blocks, so a failure in one never stops the other or
 * reaches the caller. addBreadcrumb keeps the last 20 timestamped events, which sendReport copies
 * under the same lock and attaches to the report. sendReport builds the payload on the calling
 * thread and posts it on an IO coroutine.
 */
package app.support

import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Manages error reporting.
 */
object ErrorReporter {

    /**
     * Guards breadcrumbs, reportedMessages and reportsLeft, and also timeFormat, since
     * SimpleDateFormat is not thread-safe and is only used inside this lock.
     */
    private val lock = Any()

    private val breadcrumbs = ArrayDeque<String>()

    private val reportedMessages = LinkedHashSet<String>()

    private var reportsLeft = 5

    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    /** Shared scope for all report sends. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private const val endpoint = "https://reports.example"

    /**
     * Built on first use by the instance lambda; lazy is synchronized by default, so one client is
     * shared by all sends.
     */
    private val client: OkHttpClient by lazy(instance)

    /** Logs an error to Crashlytics and to the server. */
    @JvmStatic
    fun logError(message: String, e: Throwable? = null) {
        runCatching {
            FirebaseCrashlytics.getInstance().recordException(Exception(message, e))
        }

        runCatching { sendReport(message, e) }
    }

    /** Sets [message] (or "" for null) as the Crashlytics user id. */
    fun logMessage(message: String?) {
        runCatching {
            FirebaseCrashlytics.getInstance().setUserId(message ?: "")
        }
    }


    @JvmStatic
    fun addBreadcrumb(event: String) {
        runCatching {
            synchronized(lock) {
                breadcrumbs.addLast("${timeFormat.format(Date())} $event")
                // Drops the oldest entries so at most 20 remain; for example, a 21st event evicts
                // the first.
                while (breadcrumbs.size > 20) breadcrumbs.removeFirst()
            }
            FirebaseCrashlytics.getInstance().log(event)
        }
    }

    /** Sends each distinct message once, at most five in all, with the recent breadcrumbs. */
    fun sendReport(message: String, e: Throwable?) {
        val localBreadcrumbs: List<String>
        synchronized(lock) {
            // A repeated message returns here without using up the budget, and once five reports
            // are sent nothing is added or posted again.
            if (reportsLeft <= 0 || !reportedMessages.add(message)) return
            reportsLeft--
            localBreadcrumbs = breadcrumbs.toList()
        }

        val json = buildJsonObject {
            put("message", message)
            put("platform", "android")
            put("kind", "error")
            put("app_version", "1.0.30 (11)")
            if (e != null) {
                put("stack", e.stackTraceToString().take(4000))
            }
            put("breadcrumbs", buildJsonArray {
                for (b in localBreadcrumbs) add(b.take(200))
            })
        }
        val payload = json.toString()

        scope.launch {
            runCatching {
                val endpoint = "$endpoint/"
                val body = payload.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                val request = Request.Builder()
                    .url(endpoint)
                    .post(body)
                    .build()
                client.newCall(request).execute().close()
            }
        }
    }
}
