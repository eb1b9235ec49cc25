/*
 * Runs a suspending load against a FilterController while its refreshing flag is set, with
 * follow-up steps that depend on how the load ended. On success it clears the recent selection,
 * refreshes caches, notifies listeners, then calls onStart and onFinish. On an IOException it
 * queues a QueuedMutation built from url, tracker and key, then calls onPrepare, onStart and
 * onFinish.
 */
package app.expense

import app.api.ApiException
import app.crew.snapshot.AnalyticsTracker
import app.crew.snapshot.QueuedMutation
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] while the refreshing flag is set. Failures become the error message,
 * except an IOException, which queues the mutation for later.
 */
internal class LoadSequence(
    private val controller: FilterController,
    private val block: suspend () -> Unit,
    private val onStart: () -> Unit,
    private val onFinish: () -> Unit,
    private val url: String,
    private val tracker: AnalyticsTracker,
    private val key: String,
    private val onPrepare: () -> Unit
) {

    suspend operator fun CoroutineScope.invoke() {
        controller.isRefreshing.value = true
        controller.errorMessage.value = null
        try {
            block()
            controller.sideEffects.clearRecentSelection?.invoke()
            // A cache refresh failure is swallowed here, so it never turns a completed block into
            // an error message.
            runCatching { controller.refreshCaches() }
            controller.notifyListChanged()
            onStart()
            onFinish()
        } catch (e: CancellationException) {
            // Rethrowing keeps cancellation out of the Throwable branch below.
            throw e
        } catch (e: IOException) {
            controller.sideEffects.enqueueFailedMutation?.invoke(
                QueuedMutation(
                    url = url,
                    tracker = tracker,
                    key = key,
                    screen = controller.screenName,
                    queuedAtMillis = System.currentTimeMillis(),
                    duplicateIds = null
                )
            )
            onPrepare()
            onStart()
            onFinish()
        } catch (e: ApiException) {
            // Without a body message this shows the status code, for example "HTTP 404".
            controller.errorMessage.value = e.error?.message ?: "HTTP ${e.statusCode}"
        } catch (t: Throwable) {
            controller.errorMessage.value = t.message
        } finally {
            controller.isRefreshing.value = false
        }
    }
}
