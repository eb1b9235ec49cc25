/*
 * Runs one share from start to finish and reports progress through Compose state: it sets SENDING,
 * adjusts location titles, uploads the items on Dispatchers.IO, then sets either ERROR with the
 * given text or DONE. On success it sends an analytics event naming the shared kind and calls
 * onComplete one second after setting DONE.
 */
package app.share

import androidx.compose.runtime.MutableState
import app.analytics.AnalyticsHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

public suspend fun shareTargetContinuation(onComplete: () -> Unit, errorText: String, stateFlow: MutableState<SearchScope>, itemsFlow: MutableState<List<Attachment>>, titleFlow: MutableState<String?>, subject: String, contactFlow: MutableState<String?>, errorFlow: MutableState<String>) {
    stateFlow.value = SearchScope.SENDING
    // A non-blank titleFlow value replaces the name of each Location in a new instance; a null or
    // blank value keeps the item's own name.
    val itemsToSend: List<Attachment> = itemsFlow.value.map { item: Attachment ->
        if (item is Location) {
            val customTitle: String? = titleFlow.value?.takeIf { it: String -> !it.isBlank() }
            Location(customTitle ?: item.name, item.lat, item.lng, item.address)
        } else {
            item
        }
    }

    val uploadResult: ShareUploadResult = withContext(Dispatchers.IO) {
        submitItemsContinuation(itemsToSend, subject, contactFlow)
    }

    val error = uploadResult.error
    if (error != null) {
        // An empty items list in the result leaves the current list in place.
        if (uploadResult.items.isNotEmpty()) {
            itemsFlow.value = uploadResult.items
        }
        errorFlow.value = errorText
        stateFlow.value = SearchScope.ERROR
    } else {
        // the reported kind is the first type present in this order, not the kind of the first item
        val kind: String = when {
            // For example, [Contact, Location] reports location, and a list with none of the three
            // types reports link.
            itemsToSend.any { it is Location } -> "location"
            itemsToSend.any { it is Contact } -> "contact"
            itemsToSend.any { it is Document } -> "document"
            else -> "link"
        }
        AnalyticsHub.broadcastEvent("share_target_received", mapOf("kind" to kind))
        stateFlow.value = SearchScope.DONE
        delay(1_000L)
        onComplete()
    }
}
