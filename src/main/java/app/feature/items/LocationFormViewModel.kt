/*
 * Creates location and contact items, edits them, shares them and deletes them through the
 * repository. It also loads the locations of the chosen group into Compose state. Each operation
 * starts a coroutine on the given scope, and failures become user-facing text in errorState, built
 * by errorMessage. Group loading uses a request counter, so only the latest selectGroup call may
 * publish locations or clear the loading flag.
 */
package app.feature.items

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.api.ApiException
import app.api.ItemType
import app.repository.ExpenseRepository
import app.settings.SettingsRepository
import app.settings.StringResources
import app.settings.resolve
import app.sync.SyncState
import app.util.SortOrder
import com.elroria.app.data.CreateItemBody
import com.elroria.app.data.Group
import com.elroria.app.data.GroupLocation
import com.elroria.app.data.GroupMember
import com.elroria.app.data.Item
import com.elroria.app.data.PatchItemBody
import geo.GeoPoint
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Логика создания точки на карте ([ItemType.LOCATION]) и загрузки местоположений выбранной группы.
 */
class LocationFormViewModel(
    internal val repository: ExpenseRepository,
    private val scope: CoroutineScope,
    internal val context: Context?,
) {
    internal val locationsState: MutableState<List<GroupLocation>> = mutableStateOf(emptyList())
    internal val loadingState: MutableState<Boolean> = mutableStateOf(false)
    internal val errorState: MutableState<String?> = mutableStateOf(null)

    /**
     * Remembers which group's locations are shown. Switching to a different id empties the list
     * first.
     */
    internal var selectedGroupId: String? = null

    /**
     * Each load takes the next number from this counter. A finished load compares its number with
     * the counter to tell whether it is still the newest.
     */
    private var loadRequest = 0

    /**
     * An ApiException with no body message reads as "HTTP " plus its status code, for example
     * "HTTP 404". An IOException gives the localized no-connection text. Anything else gives its
     * own message, or the generic text when it has none.
     */
    internal fun errorMessage(throwable: Throwable): String =
        when (throwable) {
            is ApiException -> throwable.error?.message ?: "HTTP ${throwable.statusCode}"
            is IOException -> resolve(StringResources.noConnectionMessage, SettingsRepository.currentLanguage)
            else -> throwable.message ?: resolve(StringResources.genericErrorMessage, SettingsRepository.currentLanguage)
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
        icon: String? = null,
    ) {
        val type = ItemType.LOCATION
        val existing = repository.itemsByType.value[type] ?: emptyList()
        // With no groups the item is personal. Otherwise it is a group item keyed to the first id
        // in the set. A description, or failing that the note, and the phone are trimmed, and a
        // blank value becomes null.
        val body = CreateItemBody(
            id = UUID.randomUUID().toString(),
            type = "location",
            title = title.trim(),
            visibility = if (groupIds.isEmpty()) "personal" else "group",
            groupId = groupIds.firstOrNull(),
            description = (description ?: note)?.trim()?.let { if (it.isBlank()) null else it },
            phone = phone?.trim()?.let { if (it.isBlank()) null else it },
            lat = latitude,
            lng = longitude,
            address = address,
            icon = icon,
            position = SortOrder.next(existing),
        )
        // После создания к точке привязываются выбранные теги.
        val attachTags: suspend (String) -> Unit = { itemId ->
            if (tags.isNotEmpty()) {
                repository.setItemTags(itemId, tags)
            }
        }
        // The steps run in order: create, share when there is more than one group, then tag. A
        // failure at any step skips the steps after it and only sets errorState.
        scope.launch {
            try {
                val itemId = repository.createItem(type, body)
                if (groupIds.size > 1) repository.shareItem(itemId, groupIds.toList())
                attachTags(itemId)
            } catch (e: Exception) {
                errorState.value = errorMessage(e)
            }
        }
    }

    /**
     * Collects the userId of each loaded location. Repeated ids collapse into one entry.
     */
    internal fun getGroupIds(): Set<String> =
        locationsState.value.mapTo(mutableSetOf()) { it.userId }

    internal fun loadItems(type: ItemType, onLoaded: (List<Item>) -> Unit) {
        scope.launch {
            try {
                onLoaded(repository.fetchItemsOfType(type))
            } catch (e: Exception) {
                errorState.value = errorMessage(e)
            }
        }
    }

    /**
     * A null group clears the list, the loading flag and the remembered id, and loads nothing.
     */
    internal fun selectGroup(groupId: String?, myUid: String?, includeOwnGroup: Boolean, shareToGroups: Boolean) {
        if (groupId == null) {
            locationsState.value = emptyList()
            loadingState.value = false
            selectedGroupId = null
            return
        }
        if (selectedGroupId != groupId) {
            locationsState.value = emptyList()
            selectedGroupId = groupId
        }
        // Без принудительного запроса загрузка пропускается, пока синхронизация на паузе.
        if (!shareToGroups && SyncState.isPaused) {
            return
        }
        // If calls 1 and 2 overlap and call 1 finishes last, 1 is not equal to loadRequest 2. Its
        // list is dropped, and only call 2 resets loadingState.
        val request = ++loadRequest
        scope.launch {
            loadingState.value = true
            try {
                val locations =
                    repository.loadGroupLocations(groupId, myUid, includeOwnGroup, shareToGroups)
                if (request == loadRequest) locationsState.value = locations
            } catch (e: Exception) {
                errorState.value = errorMessage(e)
            } finally {
                if (request == loadRequest) loadingState.value = false
            }
        }
    }

    /** Runs [job] on the scope, then reloads [type]; a failure lands in errorState. */
    private fun launchJob(type: ItemType?, job: suspend () -> Unit) {
        scope.launch { groupListLoadJob(this@LocationFormViewModel, type, job) }
    }

    /**
     * Gives null when no ItemType key matches the item's type string.
     */
    private fun typeOf(item: Item) = ItemType.values().firstOrNull { it.key == item.type }

    /** A new location at [point] with its [phone] and [icon], shared with [groupIds] (else personal), then tagged. */
    fun addLocation(title: String, address: String, point: GeoPoint, note: String?, icon: String?, groupIds: Set<String>, tags: List<String>, group: Group?, phone: String? = null) {
        // A blank address is sent as null. The note becomes the item's description, because no
        // description is passed.
        createLocation(title, phone, point.latitude, point.longitude, address.ifBlank { null }, note, groupIds, tags, icon = icon)
    }

    fun addContact(name: String, phone: String, note: String?, groupIds: Set<String>, group: Group?) =
        addContacts(listOf(name to phone), note, groupIds, group)

    /** One contact item for each named pair, all with the same note and groups. */
    fun addContacts(contacts: List<Pair<String, String?>>, note: String?, groupIds: Set<String>, group: Group?) {
        // Pairs with a blank name are dropped before anything is sent, so an empty or all-blank
        // list creates nothing.
        val named = contacts.filter { it.first.isNotBlank() }
        launchJob(ItemType.CONTACT) {
            // Contacts are created one after another, each with its own new id. An exception stops
            // the loop, so the contacts after it are not created.
            for ((name, phone) in named) {
                val body = CreateItemBody(
                    id = UUID.randomUUID().toString(),
                    type = ItemType.CONTACT.key,
                    title = name.trim(),
                    visibility = if (groupIds.isEmpty()) "personal" else "group",
                    groupId = groupIds.firstOrNull(),
                    description = note?.trim()?.ifBlank { null },
                    phone = phone?.trim()?.ifBlank { null },
                    position = SortOrder.next(repository.itemsByType.value[ItemType.CONTACT].orEmpty()),
                )
                val id = repository.createItem(ItemType.CONTACT, body)
                if (groupIds.size > 1) repository.shareItem(id, groupIds.toList())
            }
        }
    }

    /** Saves title, the detail (a contact's phone, a location's address), note and icon. */
    fun updateItem(item: Item, title: String, detail: String, note: String?, icon: String?) {
        val contact = item.type == ItemType.CONTACT.key
        // For a contact the detail fills phone and address is null. For any other type the detail
        // is the address and phone is null.
        val body = PatchItemBody(
            title = title,
            phone = if (contact) detail else null,
            address = if (contact) null else detail,
            description = note,
            icon = icon,
        )
        launchJob(typeOf(item)) { updateItemJob(this, item, body) }
    }

    /** Shares the item with [groupId] or takes it out of that group; with no group left it is personal. */
    fun setShared(item: Item, groupId: String, shared: Boolean, members: List<GroupMember>) {
        // Example: an item shared with {a, b} and unshared from b gives {a}. Sharing it with c
        // gives {a, b, c}.
        val groups = permissions.sharedGroupIds(item).toSet().let { if (shared) it + groupId else it - groupId }
        launchJob(typeOf(item)) {
            // Sharing adds groups; leaving one group out takes the item out of all, then back into the rest.
            if (groups.isEmpty()) shareItemJob(this, item)
            else {
                // Only a removal clears the existing sharing before the remaining groups are set
                // again.
                if (!shared) repository.unshareItem(item.id)
                shareItemToGroupJob(this, item, groups)
            }
        }
    }

    /**
     * The tag list is passed to updateLocationTagsJob for the item's id.
     */
    fun updateTags(item: Item, tags: List<String>) = launchJob(typeOf(item)) { updateLocationTagsJob(this, item.id, tags) }

    /**
     * The item's own type is passed to launchJob along with the delete job.
     */
    fun deleteItem(item: Item) = launchJob(typeOf(item)) { deleteItemJob(this, item) }

    /**
     * Passing null clears the shown error.
     */
    internal fun setError(message: String?) {
        errorState.value = message
    }
}
