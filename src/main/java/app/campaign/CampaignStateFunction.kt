/*
 * Packages three different click actions as one () -> Unit object. Each constructor stores a kind
 * and ten values, and invoke casts them back by index. Kind 0 builds the SubmitInfo at once and
 * launches submitCampaignOrder in the given scope. Kind 1 edits the note state immediately and
 * then calls persistNotes. Other kinds set the saving flag and launch saveAnnouncement. A kind 0
 * instance is what CampaignScreenContent passes to DrawerComponents as the submit action.
 */
package app.campaign

import android.content.Context
import app.announcements.saveAnnouncement
import app.home.AppStateStore
import app.map.PickedLocation
import app.notes.persistNotes
import app.repository.ExpenseRepository
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.elroria.app.data.Announcement
import com.elroria.app.data.CampaignDrawer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Kind 0 submits the campaign order, kind 1 removes a note and picks a new active key, other kinds save
 * the announcement. */
class CampaignStateFunction : () -> Unit {
    /**
     * Holds the values by position. The casts in invoke rely on each constructor's order.
     */
    private val fields: Array<Any?>
    private val kind: Int

    constructor(
        removedId: String,
        fallbackId: String?,
        items: MutableState<List<String>>,
        selectedKeys: MutableState<Set<String>>,
        keyedValues: MutableState<Map<String, Any?>>,
        activeKey: MutableState<String?>,
        storeState: MutableState<*>,
        syncState: MutableState<*>,
        orderState: MutableState<*>,
        extraState: MutableState<*>
    ) {
        kind = 1
        fields = arrayOf(
            removedId,
            fallbackId,
            items,
            selectedKeys,
            keyedValues,
            activeKey,
            storeState,
            syncState,
            orderState,
            extraState
        )
    }

    constructor(
        drawer: CampaignDrawer,
        linked: SnapshotStateMap<String, String>,
        stepperValues: SnapshotStateMap<String, Int>,
        scope: CoroutineScope,
        isSubmitting: MutableState<Boolean>,
        repository: ExpenseRepository,
        anchorId: String,
        pickedLocation: SnapshotStateMap<*, PickedLocation>,
        submitSuccess: MutableState<Boolean>,
        submitError: MutableState<Boolean>
    ) {
        kind = 0
        fields = arrayOf(
            drawer,
            linked,
            stepperValues,
            scope,
            isSubmitting,
            repository,
            anchorId,
            pickedLocation,
            submitSuccess,
            submitError
        )
    }

    constructor(
        scope: CoroutineScope,
        saving: MutableState<Boolean>,
        navigator: AppStateStore,
        repository: ExpenseRepository,
        announcement: Announcement,
        title: MutableState<String>,
        body: MutableState<String>,
        expiresAt: MutableState<String?>,
        appContext: Context,
        saveState: MutableState<*>
    ) {
        // Kind 2 is only a label here. invoke sends every kind other than 0 and 1 to the
        // announcement save.
        kind = 2
        fields = arrayOf(
            scope,
            saving,
            navigator,
            repository,
            announcement,
            title,
            body,
            expiresAt,
            appContext,
            saveState
        )
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                val drawer = fields[0] as CampaignDrawer
                val linked = fields[1] as SnapshotStateMap<String, String>
                val stepperValues = fields[2] as SnapshotStateMap<String, Int>
                // SubmitInfo is computed before the coroutine starts, so its total and currency
                // reflect the selections at the moment of the call. The selection map itself is
                // built later, inside submitCampaignOrder.
                val submitInfo = buildSubmitInfo(drawer, linked, stepperValues)
                val scope: CoroutineScope = fields[3] as CoroutineScope
                scope.launch {
                    submitCampaignOrder(
                        fields[4] as MutableState<Boolean>,
                        fields[5] as ExpenseRepository,
                        fields[6] as String,
                        drawer,
                        linked,
                        stepperValues,
                        fields[7] as SnapshotStateMap<*, PickedLocation>,
                        submitInfo,
                        fields[8] as MutableState<Boolean>,
                        fields[9] as MutableState<Boolean>
                    )
                }
            }
            1 -> {
                val items = fields[2] as MutableState<List<String>>
                val removedId = fields[0] as String
                items.value = items.value - removedId
                // Notes are keyed with the prefix "n:" in the selection set and the value map,
                // while items holds bare ids. Removing "42", for example, drops "42" from items
                // and "n:42" from both maps.
                val key = "n:" + removedId
                val selectedKeys = fields[3] as MutableState<Set<String>>
                selectedKeys.value = selectedKeys.value - key
                val keyedValues = fields[4] as MutableState<Map<String, Any?>>
                keyedValues.value = keyedValues.value - key
                val activeKey = fields[5] as MutableState<String?>
                // A replacement is chosen only when the removed note was the active key. It is the
                // first remaining selected key, otherwise "u:" plus fallbackId, otherwise null.
                if (activeKey.value == key) {
                    var next = selectedKeys.value.firstOrNull()
                    if (next == null) {
                        val fallbackId = fields[1] as String?
                        next = if (fallbackId != null) "u:" + fallbackId else null
                    }
                    activeKey.value = next
                    // Whenever an active key exists, this makes it the only selection. For
                    // example, with selectedKeys {"n:42"} and fallbackId "7", removing 42 empties
                    // the set, the active key becomes "u:7", and the set becomes {"u:7"}.
                    if (selectedKeys.value.isEmpty()) {
                        val active = activeKey.value
                        if (active != null) {
                            selectedKeys.value = setOf(active)
                        }
                    }
                }
                // Runs on every removal, whether or not the active key changed, and receives items
                // after the id has been removed.
                persistNotes(
                    fields[6] as MutableState<*>,
                    fields[7] as MutableState<*>,
                    fields[8] as MutableState<*>,
                    items,
                    fields[9] as MutableState<*>
                )
            }
            else -> {
                val saving: MutableState<Boolean> = fields[1] as MutableState<Boolean>
                // Set synchronously, before the coroutine runs. saveAnnouncement receives this
                // same flag and this same scope.
                saving.value = true
                val scope = fields[0] as CoroutineScope
                scope.launch {
                    saveAnnouncement(
                        fields[2] as AppStateStore,
                        fields[3] as ExpenseRepository,
                        fields[4] as Announcement,
                        fields[5] as MutableState<String>,
                        fields[6] as MutableState<String>,
                        fields[7] as MutableState<String?>,
                        scope,
                        fields[8] as Context,
                        saving,
                        fields[9] as MutableState<*>
                    )
                }
            }
        }
    }
}
