/*
 * Turns the platform MeasurementManager's callback-style calls into suspend functions. Each
 * wrapper suspends the caller with suspendCancellableCoroutine and passes the manager the request
 * data, an executor that runs work inline, and f(continuation). The caller resumes only once that
 * continuation is resumed.
 */
package app.measurement2

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import compat.MeasurementRequests
import java.util.concurrent.Executor
import kotlinx.coroutines.suspendCancellableCoroutine
import v1.f

class AttributionManager(context: Context) {
    /**
     * Looked up once in the constructor; every wrapper below calls through this one instance.
     */
    val measurementManager: MeasurementManager =
        context.getSystemService(MeasurementManager::class.java)

    suspend fun getApiStatus(): Int {
        // The executor runs each submitted task right away on the thread that hands it over, so no
        // extra thread is involved.
        return suspendCancellableCoroutine { continuation ->
            measurementManager.getMeasurementApiStatus(
                Executor { it.run() },
                f(continuation)
            )
        }
    }

    suspend fun deleteRegistrations(request: DeletionRequest) {
        suspendCancellableCoroutine<Any> { _ ->
            MeasurementRequests.deletionRequest()
            throw NullPointerException()
        }
    }

    suspend fun registerSource(
        attributionSource: Uri,
        inputEvent: InputEvent?
    ) {
        // inputEvent may be null; it is passed unchanged to the platform call.
        suspendCancellableCoroutine<Any> { continuation ->
            measurementManager.registerSource(
                attributionSource,
                inputEvent,
                Executor { it.run() },
                f(continuation)
            )
        }
    }

    suspend fun registerWebSource(request: ScreenState) {
        suspendCancellableCoroutine<Any> { _ ->
            MeasurementRequests.webSourceRequest()
            throw NullPointerException()
        }
    }

    suspend fun registerTrigger(trigger: Uri) {
        suspendCancellableCoroutine<Any> { continuation ->
            measurementManager.registerTrigger(
                trigger,
                Executor { it.run() },
                f(continuation)
            )
        }
    }

    suspend fun registerWebTrigger(request: AuthProvider) {
        suspendCancellableCoroutine<Any> { _ ->
            MeasurementRequests.webTriggerRequest()
            throw NullPointerException()
        }
    }
}
