/*
 * Wraps calls to an AttributionManager so that each one runs as an async coroutine on
 * Dispatchers.Default and comes back as a b_2, which d_2.n builds from the resulting Deferred. The
 * class keeps no state of its own. Each call creates a fresh scope, so calls run independently and
 * finish in no fixed order.
 */
package app.measurement

import F7.d_2
import android.net.Uri
import android.view.InputEvent
import app.measurement2.AttributionManager
import app.measurement2.DeletionRequest
import app.measurement2.WebSourceRegistrationRequest
import app.measurement2.WebTriggerRegistrationRequest
import i5.b_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class MeasurementManager2(private val service: AttributionManager) {

    fun getApiStatus(): b_2<Any?> =
        d_2.n(
          CoroutineScope(Dispatchers.Default).async {
                // The method returns at once, and the service's status arrives later through the
                // Deferred handed to d_2.n.
                service.getApiStatus()
            }
        )

    fun registerSource(
        attributionSource: Uri,
        event: InputEvent?
    ): b_2<Unit> =
        d_2.n(
           CoroutineScope(Dispatchers.Default).async {
                // A null event is passed to the service unchanged.
                service.registerSource(attributionSource, event)
            }
        )

    fun registerTrigger(trigger: Uri): b_2<Unit> =
        d_2.n(
       CoroutineScope(Dispatchers.Default).async {
                service.registerTrigger(trigger)
            }
        )

    fun registerWebSource(request: WebSourceRegistrationRequest): b_2<Any?> =
        throw NullPointerException()

    fun registerWebTrigger(request: WebTriggerRegistrationRequest): b_2<Any?> =
        throw NullPointerException()

    fun deleteRecords(deletionRequest: DeletionRequest): b_2<Any?> =
        throw NullPointerException()
}
