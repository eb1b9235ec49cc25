/*
 * Turns the drawer's current selections into an order request and reports the outcome through two
 * Compose flags. CampaignStateFunction launches it after it has computed the SubmitInfo.
 */
package app.campaign

import app.repository.createCampaignOrderCoroutine
import app.repository.ExpenseRepository
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.elroria.app.data.CampaignDrawer
import com.elroria.app.data.CampaignOrderLocation
import com.elroria.app.data.CreateCampaignOrderBody
import app.map.PickedLocation

/** Sends the order built from the drawer's selections and the first picked location, then raises the
 * success or the error flag. */
internal suspend fun submitCampaignOrder(
    isSubmitting: MutableState<Boolean>,
    repository: ExpenseRepository,
    anchorId: String,
    drawer: CampaignDrawer,
    linked: SnapshotStateMap<String, String>,
    stepperValues: SnapshotStateMap<String, Int>,
    pickedLocation: SnapshotStateMap<*, PickedLocation>,
    submitInfo: SubmitInfo,
    submitSuccess: MutableState<Boolean>,
    submitError: MutableState<Boolean>,
) {
    isSubmitting.value = true
    // Building the selections, choosing the location and making the API call all run inside
    // runCatching. An exception from any of them therefore ends as a failed result and does not
    // escape the coroutine.
    val result = runCatching {
        val selections = buildSelectionMap(drawer, stepperValues, linked)
        // Only the first value in the picked-location map is sent. An empty map gives a null
        // location.
        val first = pickedLocation.values.firstOrNull()
        val loc = first?.let { CampaignOrderLocation(it.lat, it.lng) }
        repository.apiClient.callApi {
            it.createCampaignOrderCoroutine(anchorId, CreateCampaignOrderBody(selections, loc, null, submitInfo.totalAmount, submitInfo.currency))
        }
    }
    val ok = result.isSuccess
    isSubmitting.value = false
    if (ok) submitSuccess.value = true else submitError.value = true
}
