package app.feature.items

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.api.ApiException
import app.api.ItemType
import app.i18n.Localization
import app.i18n.StringKeys
import app.i18n.Strings
import app.repository.ApiService
import app.sync.SyncState
import app.util.SortOrder
import com.elroria.app.data.CreateItemBody
import com.elroria.app.data.GroupLocation
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Логика создания точки на карте ([ItemType.LOCATION]) и загрузки местоположений выбранной группы.
 */
class LocationFormViewModel(
    private val repository: ApiService,
    private val scope: CoroutineScope,
    private val context: Context,
) {
    /**
     * Compose state read by the form and written from coroutines launched on scope. errorState
     * keeps the last failure until setError replaces it.
     */
    internal val locationsState: MutableState<List<GroupLocation>> = mutableStateOf(emptyList())
    internal val loadingState: MutableState<Boolean> = mutableStateOf(false)
    internal val errorState: MutableState<String?> = mutableStateOf(null)

    internal var selectedGroupId: String? = null

    /**
     * The server's error message wins. Without one the code is shown, e.g. "HTTP 404". IO failures
     * map to the localized network text. Anything else uses its own message, or the localized
     * unknown error.
     */
    private fun errorMessage(throwable: Throwable): String =
        when (throwable) {
            is ApiException -> throwable.error?.message ?: "HTTP ${throwable.code}"
            is IOException -> Strings.resolve(StringKeys.networkError, Localization.language)
            else -> throwable.message ?: Strings.resolve(StringKeys.unknownError, Localization.language)
        }

    internal fun createLocation(
        title: String,
        phone: String?,
        latitude: Double,
        longitude: Double,
        address: String?,
        note: String?,
        groupIds: Set<String>,
        tags: List<String> = emptyList(),
        description: String? = null,
    ) {
        val type = ItemType.LOCATION
        // Sort order is derived from items of this type already in the store. A type with no entry
        // counts as an empty list.
        val existing = repository.itemStore.itemsByType.value[type] ?: emptyList()
        // The id is a random UUID made on the device. Scope is "personal" when no group is chosen.
        // Otherwise only the first id in the set's iteration order is sent as groupId. A blank
        // description or phone is sent as null.
        val body = CreateItemBody(
            id = UUID.randomUUID().toString(),
            type = "location",
            title = title.trim(),
            scope = if (groupIds.isEmpty()) "personal" else "group",
            groupId = groupIds.firstOrNull(),
            description = description?.trim()?.let { if (it.isBlank()) null else it },
            phone = phone?.trim()?.let { if (it.isBlank()) null else it },
            latitude = latitude,
            longitude = longitude,
            note = note,
            address = address,
            sortOrder = SortOrder.next(existing),
        )
        // После создания к точке привязываются выбранные теги.
        val attachTags: suspend (String) -> Unit = { itemId ->
            if (tags.isNotEmpty()) {
                repository.setItemTags(itemId, tags)
            }
        }
        scope.launch {
            try {
                // Tags need the id returned here, so they are attached only after creation
                // succeeds. If creation fails, no tag call is made.
                val itemId = repository.createItem(type, body)
                attachTags(itemId)
            } catch (e: Exception) {
                // Failures from creation and from attaching tags both land here. A tag failure
                // leaves the point created without tags.
                errorState.value = errorMessage(e)
            }
        }
    }

    internal fun getGroupIds(): Set<String> =
        locationsState.value.mapTo(mutableSetOf()) { it.userId }

    internal fun loadItems(type: ItemType, onLoaded: (List<GroupLocation>) -> Unit) {
        scope.launch {
            try {
                // onLoaded runs only on success. A failure is reported through errorState instead.
                onLoaded(repository.loadItems(type))
            } catch (e: Exception) {
                errorState.value = errorMessage(e)
            }
        }
    }

    internal fun selectGroup(groupId: String?, myUid: String?, includeOwnGroup: Boolean, shareToGroups: Boolean) {
        // A null group clears the list and the loading flag and forgets the selection. Nothing is
        // loaded.
        if (groupId == null) {
            locationsState.value = emptyList()
            loadingState.value = false
            selectedGroupId = null
            return
        }
        // Switching groups clears the previous group's points at once. Re-selecting the same group
        // keeps the current list visible while it reloads.
        if (selectedGroupId != groupId) {
            locationsState.value = emptyList()
            selectedGroupId = groupId
        }
        // Без принудительного запроса загрузка пропускается, пока синхронизация на паузе.
        if (!shareToGroups && SyncState.isPaused) {
            return
        }
        scope.launch {
            // Reset in finally, so the flag drops on failure as well as on success.
            loadingState.value = true
            try {
                locationsState.value =
                    repository.loadGroupLocations(groupId, myUid, includeOwnGroup, shareToGroups)
            } catch (e: Exception) {
                errorState.value = errorMessage(e)
            } finally {
                loadingState.value = false
            }
        }
    }

    internal fun setError(message: String?) {
        errorState.value = message
    }
}
