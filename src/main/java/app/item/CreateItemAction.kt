/*
 * Builds one new item from form state held in Compose states, sends it through the repository,
 * then updates the shared loading, error and app state. The invoke operator reads the fields once
 * and derives the position, visibility and type-specific fields. It then either uploads a document
 * or creates the item, sharing it with extra groups on a best-effort basis. On failure it clears
 * loading and shows defaultValue as the error. On success it logs analytics, refetches the
 * affected lists, clears loading and resets the controller.
 */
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
import java.time.Instant
import java.util.UUID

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
    // The item is group-visible only if the group flag is on and at least one id is chosen;
    // otherwise it stays personal.
    val hasGroupSelected: Boolean = isGroup && groupIdsFlow.value.isNotEmpty()
    // For example, positions 0.0 and 2.5 give order 3.5. A type with no rows or no positions falls
    // back to -1.0 and gives 0.0.
    val kindRows: List<Item> = listsByType.value[itemKind] ?: emptyList()
    // A new item goes after the type's last one.
    val order: Double = (kindRows.mapNotNull { it.position }.maxOrNull() ?: -1.0) + 1
    val newLocal: String = UUID.randomUUID().toString()
    // Only a task with the all-day flag and a start time counts; such a task also gets event and
    // reminder times.
    val isAllDay: Boolean = itemKind == ItemType.TASK && allDayFlow.value && startTimeFlow.value != null

    // Both times are sent only while allDayFlow is set, for any item type. The end time also needs
    // hasEndFlow. Instant.toString gives UTC ISO-8601, so 0 ms becomes "1970-01-01T00:00:00Z".
    val startIso: String? = if (allDayFlow.value) startTimeFlow.value?.let { t -> Instant.ofEpochMilli(t).toString() } else null
    val endIso: String? = if (allDayFlow.value && hasEndFlow.value) endTimeFlow.value?.let { t -> Instant.ofEpochMilli(t).toString() } else null
    // Blank text becomes null, and unparsable coordinates become null. contentFlow fills the
    // address or the phone field depending on the type, and the body carries only the first group
    // id.
    val body: CreateItemBody = CreateItemBody(
      id = newLocal,
      type = itemKind.key,
      title = titleFlow.value.trim(),
      visibility = if (hasGroupSelected) "group" else "personal",
      groupId = if (hasGroupSelected) groupIdsFlow.value.first() else null,
      address = if (itemKind == ItemType.LOCATION) contentFlow.value.takeIf { s -> !s.isBlank() } else null,
      phone = if (itemKind == ItemType.CONTACT) contentFlow.value.takeIf { s -> !s.isBlank() } else null,
      lat = if (itemKind == ItemType.LOCATION) latitudeFlow.value.toDoubleOrNull() else null,
      lng = if (itemKind == ItemType.LOCATION) longitudeFlow.value.toDoubleOrNull() else null,
      eventAt = if (itemKind == ItemType.EVENT || isAllDay) startIso else null,
      eventEndAt = if (itemKind == ItemType.EVENT || isAllDay) endIso else null,
      remindAt = if (isAllDay) startIso else null,
      done = if (itemKind == ItemType.TASK) false else null,
      place = if (itemKind == ItemType.EVENT || itemKind == ItemType.TASK) secondaryFlow.value.takeIf { s -> !s.isBlank() } else null,
      link = urlFlow.value.takeIf { s -> !s.isBlank() },
      description = notesFlow.value.takeIf { s -> !s.isBlank() },
      position = order,
    )

    // Only the upload or create can fail this result. Share errors are caught inside.
    val result = runCatching {
      // The upload receives every chosen group id itself, so this path never calls updateItemGroups.
      if (itemKind == ItemType.DOCUMENT && bytesFlow.value != null) {
        // A missing file name or MIME type falls back to a generic default.
        repository.uploadDocument(
          bytesFlow.value!!,
          documentNameFlow.value ?: "document",
          documentTypeFlow.value ?: "application/octet-stream",
          body,
          if (hasGroupSelected) groupIdsFlow.value.first() else null,
          if (hasGroupSelected) groupIdsFlow.value.toList() else emptyList(),
        )
      } else {
        val created = repository.createItem(body)
        // Sharing with further groups is best effort.
        if (hasGroupSelected && groupIdsFlow.value.size > 1) {
          // This runs only with more than one group, because the first group is already in the
          // body.
          runCatching { repository.updateItemGroups(created.id, groupIdsFlow.value.toList()) }
        }
        // Unit gives both branches the same result type.
        Unit
      }
    }
    // On failure the form states and the controller stay untouched, so the user can retry.
    if (result.isFailure) {
      loadingFlow.value = false
      errorFlow.value = defaultValue
      return
    }
    if (itemKind == ItemType.DOCUMENT && bytesFlow.value != null) {
      AnalyticsHub.broadcastEvent("document_uploaded", mapOf("source" to "files", "count" to "1"))
    } else {
      AnalyticsHub.broadcastEvent("item_created", mapOf("item_type" to itemKind.key, "shared_to_group" to hasGroupSelected.toString()))
    }
    // Refetch errors are ignored. An all-day task also carries eventAt, so the event list is
    // refreshed as well.
    runCatching { repository.fetchItemsOfType(itemKind) }
    if (isAllDay) runCatching { repository.fetchItemsOfType(ItemType.EVENT) }
    loadingFlow.value = false
    // The reset runs only after a successful save, once loading is cleared.
    controller.reset()
  }
}
