package app.item

import app.analytics.AnalyticsHub
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.api.ItemType
import com.elroria.app.data.CreateItemBody
import com.elroria.app.data.Item
import app.home.AppStateStore
import kotlinx.coroutines.CoroutineScope
import app.repository.ExpenseRepository
import util.CoroutineScopeFactory
import java.time.Instant
import java.util.UUID

/**
 * Builds a CreateItemBody from the form state, then uploads or creates it. Loading is cleared on
 * both success and failure.
 */
class CreateItemAction(
  private val isGroup: Boolean,
  private val groupIdsFlow: MutableState<Set<String>>,
  private val itemKind: ItemType,
  private val repository: ExpenseRepository,
  private val groupId: String,
  private val defaultValue: String,
  private val controller: AppStateStore,
  private val listsByType: State<Map<ItemType, List<Item>>>,
  private val allDayFlow: MutableState<Boolean>,
  private val startTimeFlow: MutableState<Long?>,
  private val hasEndFlow: MutableState<Boolean>,
  private val endTimeFlow: MutableState<Long?>,
  private val titleFlow: MutableState<String>,
  private val contentFlow: MutableState<String>,
  private val secondaryFlow: MutableState<String>,
  private val latitudeFlow: MutableState<String>,
  private val longitudeFlow: MutableState<String>,
  private val flagFlow: MutableState<Boolean>,
  private val urlFlow: MutableState<String>,
  private val nameFlow: MutableState<String>,
  private val notesFlow: MutableState<String>,
  private val documentsFlow: MutableState<List<String>>,
  private val bytesFlow: MutableState<ByteArray?>,
  private val documentNameFlow: MutableState<String?>,
  private val documentTypeFlow: MutableState<String?>,
  private val loadingFlow: MutableState<Boolean>,
  private val errorFlow: MutableState<String?>,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    // Group visibility needs both the group flag and at least one chosen group. The first chosen
    // group becomes groupId.
    val hasGroupSelected: Boolean = isGroup && groupIdsFlow.value.isNotEmpty()
    val kindRows: List<Item> = listsByType.value[itemKind] ?: emptyList()
    val rowKey = CoroutineScopeFactory.keyOf(repository.session.token.value, kindRows)
    val order: Double = CoroutineScopeFactory.weightOf(rowKey)
    val newLocal: String = UUID.randomUUID().toString()
    // An all-day task needs a start time. Only then does the task carry event times and an alarm.
    val isAllDay: Boolean = itemKind == ItemType.TASK && isTrue(allDayFlow) && startTimeFlow.value != null

    // Instant.toString gives ISO-8601 UTC; for example, 0 becomes "1970-01-01T00:00:00Z".
    val startIso: String? = if (isTrue(allDayFlow)) startTimeFlow.value?.let { t -> Instant.ofEpochMilli(t).toString() } else null
    // An end time is sent only when the all-day and has-end flags are both set and an end time
    // exists.
    val endIso: String? = if (allDayFlow.value && hasEndFlow.value) endTimeFlow.value?.let { t -> Instant.ofEpochMilli(t).toString() } else null
    // The ordinal branches follow the declaration order of ItemType.
    val body: CreateItemBody = CreateItemBody(
      localId = newLocal,
      type = itemKind.value,
      title = titleFlow.value.trim(),
      visibility = if (hasGroupSelected) "group" else "personal",
      groupId = if (hasGroupSelected) groupIdsFlow.value.first() else null,
      address = when (itemKind.ordinal) {
        // Blank text is sent as null rather than as an empty string.
        0, 4 -> contentFlow.value.takeIf { s -> !s.isBlank() }
        else -> null
      },
      phone = if (itemKind == ItemType.CONTACT) contentFlow.value.takeIf { s -> !s.isBlank() } else null,
      location = when (itemKind.ordinal) {
        2 -> secondaryFlow.value.takeIf { s -> !s.isBlank() }
        3 -> contentFlow.value.takeIf { s -> !s.isBlank() }
        else -> null
      },
      latitude = if (itemKind == ItemType.LOCATION) latitudeFlow.value.toDoubleOrNull() else null,
      longitude = if (itemKind == ItemType.LOCATION) longitudeFlow.value.toDoubleOrNull() else null,
      eventStartTime = if (itemKind == ItemType.EVENT || isAllDay) startIso else null,
      eventEndTime = if (itemKind == ItemType.EVENT || isAllDay) endIso else null,
      windowStart = null,
      alarmTime = if (isAllDay) startIso else null,
      repeatDaily = if (itemKind == ItemType.EVENT || isAllDay) flagFlow.value else null,
      done = if (itemKind == ItemType.TASK) false else null,
      place = when (itemKind.ordinal) {
        2, 4 -> secondaryFlow.value.takeIf { s -> !s.isBlank() }
        else -> null
      },
      url = urlFlow.value,
      name = nameFlow.value,
      notes = if (itemKind == ItemType.TASK) notesFlow.value.takeIf { s -> !s.isBlank() } else null,
      groupBy = null,
      recipientUserId = groupId,
      provoker = null,
      order = order,
      luckyMode = null,
      calendarPayload = null,
      files = if (itemKind == ItemType.DOCUMENT) documentsFlow.value else emptyList(),
    )

    // Only the upload or create can fail this result. Share and attachment errors are caught
    // inside.
    val result = runCatching {
      // The upload receives every chosen group id itself, so this path never calls shareToGroups.
      if (itemKind == ItemType.DOCUMENT && bytesFlow.value != null) {
        repository.uploadDocument(
          bytesFlow.value!!,
          documentNameFlow.value ?: "document",
          documentTypeFlow.value ?: "application/octet-stream",
          body,
          if (hasGroupSelected) groupIdsFlow.value.first() else null,
          if (hasGroupSelected) groupIdsFlow.value.toList() else emptyList(),
        )
      } else {
        repository.createItem(body)
        // Sharing with further groups and attaching extras are best effort.
        if (hasGroupSelected && groupIdsFlow.value.size > 1) {
          runCatching { repository.shareToGroups(newLocal, groupIdsFlow.value.toList()) }
        }
        if (itemKind == ItemType.LOCATION && documentsFlow.value.isNotEmpty()) {
          runCatching { repository.addAttachments(newLocal, documentsFlow.value) }
        }
        Unit
      }
    }
    // Returning early skips analytics, refresh and reset, so the entered form values stay in
    // place.
    if (result.isFailure) {
      loadingFlow.value = false
      errorFlow.value = defaultValue
      return
    }
    if (itemKind == ItemType.DOCUMENT && bytesFlow.value != null) {
      AnalyticsHub.broadcastEvent("document_uploaded", mapOf("source" to "files", "count" to "1"))
    } else {
      AnalyticsHub.broadcastEvent("item_created", mapOf("item_type" to itemKind.value, "shared_to_group" to hasGroupSelected.toString()))
    }
    // The item already exists here, so a failed refresh is ignored.
    runCatching { repository.refreshItems(itemKind) }
    // An all-day task carries event times, so the event list is refreshed as well.
    if (isAllDay) runCatching { repository.refreshItems(ItemType.EVENT) }
    loadingFlow.value = false
    controller.pendingRoute = null
    controller.reset()
  }
}
