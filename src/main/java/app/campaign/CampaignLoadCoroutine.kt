package app.campaign

import android.content.Context
import app.documents.FileExporter
import app.home.AppStateStore
import app.repository.ExpenseRepository
import app.repository.FetchAlertsAction
import com.elroria.app.data.Campaign
import com.elroria.app.data.CampaignComponent.Stepper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

/** Loads the campaign. Without a drawer it opens the campaign's link and resets navigation (or flags the
 * campaign as not found); otherwise it seeds every stepper that has no value yet with its initial value. */
internal suspend fun loadCampaign(
    appContext: Context,
    navigator: AppStateStore,
    isLoading: MutableState<Boolean>,
    notFound: MutableState<Boolean>,
    repository: ExpenseRepository,
    anchorId: String,
    campaign: MutableState<Campaign?>,
    stepperValues: SnapshotStateMap<String, Int>,
) {
    // Clear notFound before the request so a later successful retry does not keep showing an
    // earlier not-found state.
    isLoading.value = true
    notFound.value = false
    // Any failure of the request becomes null. It is stored even then, so a failed reload also
    // clears an earlier campaign.
    val c = runCatching { repository.client.send(FetchAlertsAction(anchorId)) }.getOrNull()
    campaign.value = c
    // Loading is cleared before branching so every return path leaves it false.
    isLoading.value = false
    if (c == null) {
        notFound.value = true
        return
    }
    val drawer = c.drawer
    if (drawer == null) {
        val link = c.url
        if (!link.isNullOrBlank()) {
            FileExporter.openUrl(appContext, link)
            navigator.reset()
        } else {
            notFound.value = true
        }
        return
    }
    // Only steppers with no value yet are seeded, so values already chosen survive a reload.
    drawer.components.filterIsInstance<Stepper>().forEach { stepper ->
        if (stepperValues[stepper.id] == null) stepperValues[stepper.id] = stepper.initialValue
    }
}
