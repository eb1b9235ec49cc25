/*
 * Builds and submits a new event or task from the editor's Compose state when run as a coroutine
 * block. It reads every form field once, converts the due date and time into offset strings in the
 * chosen zone, and fills a CreateItemBody whose field mapping differs between the event and task
 * branches. A failed create only flips the saving and failure flags. A successful one shares the
 * item with extra groups, logs analytics, refetches task and event lists, resyncs reminders from
 * them, then clears the saving flag and resets the app state store.
 */
package app.tasks

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.analytics.AnalyticsHub
import app.analytics.ReminderManager
import app.api.ItemType
import app.home.AppStateStore
import app.map.PickedLocation
import app.ordering.nextSortPosition
import app.repository.ExpenseRepository
import com.elroria.app.data.CreateItemBody
import kotlinx.coroutines.CoroutineScope
import java.time.ZoneId
import java.util.UUID

internal class CreateItemSuspendLambda(
    private val repository: ExpenseRepository,
    private val isEvent: Boolean,
    private val context: Context,
    private val syncManager: AppStateStore,
    private val sharedGroups: State<Set<String>>,
    private val timeZoneId: State<String>,
    private val hasDueDate: MutableState<Boolean>,
    private val dueDateMillis: State<Long?>,
    private val hasDueTime: State<Boolean>,
    private val dueTimeMillis: State<Long?>,
    private val titleState: State<String>,
    private val descriptionState: State<String>,
    private val locationState: State<String>,
    private val importantFlag: State<Boolean>,
    private val subtitleState: State<String>,
    private val notesState: State<String>,
    private val assigneesState: State<List<String>>,
    private val alternateLocationState: State<String>,
    private val alternateTitleState: MutableState<String>,
    private val reminderState: State<PickedLocation?>,
    private val personalFlagState: MutableState<Boolean>,
    private val selectedGroupsState: State<Set<String>>,
    private val groupCountState: State<List<String>>,
    private val isSavingState: MutableState<Boolean>,
    private val failedState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val isShared = sharedGroups.value.isNotEmpty()
        val selectedGroup = sharedGroups.value.firstOrNull()
        // ZoneId.of throws on a malformed or unknown id, so a bad stored zone falls back to the
        // device zone instead of aborting the save.
        val zone = runCatching { ZoneId.of(timeZoneId.value) }
            .getOrElse { ZoneId.systemDefault() }
        // Both the toggle and a picked value are needed; with the toggle on but no millis set, no
        // date is sent.
        val dueDateIso = if (hasDueDate.value && dueDateMillis.value != null) {
            DateUtils.toOffsetString(dueDateMillis.value!!, zone)
        } else {
            null
        }
        // The time only counts when the date toggle is also on, so a time picked under a disabled
        // date is dropped.
        val dueAtIso = if (hasDueDate.value && hasDueTime.value && dueTimeMillis.value != null) {
            DateUtils.toOffsetString(dueTimeMillis.value!!, zone)
        } else {
            null
        }
        // The zone id is sent whenever the date toggle is on, even if both date strings above came
        // out null.
        val tzId = if (hasDueDate.value) timeZoneId.value else null
        val itemType = if (isEvent) ItemType.EVENT else ItemType.TASK
        // The current list of this type feeds nextSortPosition, so the new item is placed relative
        // to what is already loaded.
        val visibleGroups = repository.itemsOf(itemType)

        // The id is generated here rather than by the server, so shareItem below can refer to the
        // same item.
        val itemUuid = UUID.randomUUID().toString()
        // Events reuse generic form fields: notes become the emoji, the subtitle becomes the link
        // and the important flag becomes notify.
        val payload = if (isEvent) {
            val visibility = if (isShared) "group" else "personal"
            val description = if (descriptionState.value.isBlank()) null else descriptionState.value
            val overrideLocation = if (locationState.value.isBlank()) null else locationState.value
            CreateItemBody(
                id = itemUuid,
                type = "event",
                title = titleState.value.trim(),
                visibility = visibility,
                groupId = selectedGroup,
                description = description,
                eventAt = dueDateIso,
                eventEndAt = dueAtIso,
                eventTz = tzId,
                notify = importantFlag.value,
                place = overrideLocation,
                emoji = notesState.value.ifBlank { null },
                link = subtitleState.value.ifBlank { null },
                position = nextSortPosition(visibleGroups),
                assignees = assigneesState.value,
            )
        } else {
            val visibility = if (isShared) "group" else "personal"
            val description = if (descriptionState.value.isBlank()) null else descriptionState.value
            val overrideLocation = if (alternateLocationState.value.isBlank()) {
                null
            } else {
                alternateLocationState.value
            }
            val alternateTitle = if (alternateTitleState.value.isBlank()) null else alternateTitleState.value
            val latitude = reminderState.value?.lat
            val longitude = reminderState.value?.lng
            // notify is only set when a due date exists; without one it is null rather than false.
            val allDay = if (hasDueDate.value) importantFlag.value else null
            // The "personal" sign-off scope applies only to shared tasks; a personal task never
            // gets it even if the flag is set.
            val personalScope = if (isShared && personalFlagState.value) "personal" else null
            // Only a real subset of the groups is sent; all or none means no restriction
            val restrictedGroups = if (isShared && personalFlagState.value &&
                selectedGroupsState.value.isNotEmpty() &&
                selectedGroupsState.value.size < groupCountState.value.size
            ) {
                // With 3 groups listed and 2 selected this sends those 2; with all 3 or none
                // selected it sends null.
                selectedGroupsState.value.toList()
            } else {
                null
            }
            CreateItemBody(
                id = itemUuid,
                type = "task",
                title = titleState.value.trim(),
                visibility = visibility,
                groupId = selectedGroup,
                description = description,
                address = alternateTitle,
                lat = latitude,
                lng = longitude,
                eventAt = dueDateIso,
                eventEndAt = dueAtIso,
                eventTz = tzId,
                remindAt = dueDateIso,
                notify = allDay,
                done = false,
                place = alternateTitle,
                link = overrideLocation,
                position = nextSortPosition(visibleGroups),
                signoff = personalScope,
                signoffMembers = restrictedGroups,
                assignees = assigneesState.value,
            )
        }

        when {
            // Any throwable from createItem counts as failure; only the two flags change, and
            // nothing after the create runs.
            runCatching { repository.createItem(payload) }.isFailure -> {
                isSavingState.value = false
                failedState.value = true
            }
            else -> {
                // The item is created in the first group; the remaining groups are attached afterwards
                if (isShared && sharedGroups.value.size > 1) {
                    // The whole group list, first group included, is passed; a failed share is
                    // ignored and the save still counts as successful.
                    runCatching { repository.shareItem(itemUuid, sharedGroups.value.toList()) }
                }
                AnalyticsHub.broadcastEvent(
                    "item_created",
                    mapOf(
                        "item_type" to if (isEvent) "event" else "task",
                        "shared_to_group" to isShared.toString()
                    )
                )
                // Refreshes both lists so the reminder sync below reads current data; fetch
                // failures are ignored and cached lists are used.
                runCatching { repository.fetchItemsOfType(ItemType.TASK) }
                runCatching { repository.fetchItemsOfType(ItemType.EVENT) }

                val reminderManager = ReminderManager(context)
                // A type missing from the map yields an empty list rather than null.
                val eventItems = repository.itemsByType.value[ItemType.EVENT].orEmpty()
                val taskItems = repository.itemsByType.value[ItemType.TASK].orEmpty()
                reminderManager.syncReminders(
                    repository.currentGroupId.value,
                    eventItems,
                    taskItems,
                    notify = true
                )
                // The saving flag stays on until reminders are synced; failedState is not touched
                // on success.
                isSavingState.value = false
                syncManager.reset()
            }
        }
    }
}
