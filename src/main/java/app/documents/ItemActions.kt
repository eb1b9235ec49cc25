/*
 * Wraps an ExpenseRepository with suspend actions for document and folder items: upload, create,
 * edit, share, move, reorder, archive, delete and offline download. Each action calls the
 * repository inside runCatching, so failures end up in errorState as a short code or an exception
 * message rather than being thrown. After a write that changes documents, most actions call
 * refreshDocuments to refetch the DOCUMENT list. Only uploadFile, updateItem and createDocument
 * toggle loadingState, and they reset it in a finally block, so early returns also clear it.
 */
package app.documents

import app.analytics.AnalyticsHub
import app.api.ItemType
import app.repository.ExpenseRepository
import app.util.nextSortOrder
import com.elroria.app.data.CreateItemBody
import com.elroria.app.data.Item
import com.elroria.app.data.PatchItemBody
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class ItemActions(
    val repository: ExpenseRepository,
) {
    /**
     * Public mutable backing flow; loading is its read-only view for observers, and both hold the
     * same value.
     */
    val loadingState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = loadingState.asStateFlow()
    /**
     * Holds either a fixed code such as "generic", "too_large", "upload_failed" or
     * "offline_failed", or a raw exception message, which may itself be null.
     */
    val errorState: MutableStateFlow<String?> = MutableStateFlow(null)
    val errorMessage: StateFlow<String?> = errorState.asStateFlow()

    fun clearError() {
        errorState.value = null
    }

    suspend fun uploadFile(
        doc: CapturedDocument,
        repoName: String,
        description: String?,
        folderId: String?,
        groups: List<String>,
        tags: List<String>,
    ): Boolean {
        loadingState.value = true
        // A previous error is cleared up front, so after the call errorState reflects only this
        // attempt.
        errorState.value = null
        try {
            // Files over 15 MiB are rejected before any upload is attempted.
            if (doc.bytes.size > 15L * 1024 * 1024) {
                errorState.value = "too_large"
                return false
            }
            val targetFolder = groups.firstOrNull()
                ?: repository.currentGroupId.value.takeIf { groups.isNotEmpty() }
            val isGroup = groups.isNotEmpty()
            val body = CreateItemBody(
                id = UUID.randomUUID().toString(),
                type = "document",
                title = repoName.trim(),
                visibility = if (isGroup) "group" else "personal",
                groupId = groups.firstOrNull(),
                description = description?.trim()?.ifBlank { null },
                folderId = folderId,
                position = nextSortOrder(repository.itemsByType.value[ItemType.DOCUMENT] ?: emptyList()),
                tags = tags,
            )
            // An upload exception sets "upload_failed" and returns false; the finally block still
            // resets loadingState.
            val initial = runCatching {
                repository.uploadDocument(doc.bytes, doc.name, doc.mime, body, targetFolder, groups)
            }.getOrElse {
                errorState.value = "upload_failed"
                return false
            }

            AnalyticsHub.broadcastEvent("document_uploaded", mapOf("source" to "files", "count" to "1"))
            val fileId = initial.fileId
            if (fileId != null) {
                // Keep a local copy of the uploaded file unless it is already cached.
                runCatching {
                    if (repository.offlineCache?.isCached(fileId) != true) {
                        val url = repository.getFileUrl(fileId)
                        if (url != null) {
                            withContext(Dispatchers.IO) {
                                repository.offlineCache?.downloadFile(fileId, url, doc.name)
                            }
                        }
                    }
                }
            }
            refreshDocuments()
            return true
        } finally {
            loadingState.value = false
        }
    }

    suspend fun updateItem(
        item: Item,
        title: String,
        description: String?,
        color: String?,
        tags: List<String>,
    ): Boolean {
        loadingState.value = true
        errorState.value = null
        try {
            // The patch always sends title, description and color; a blank description or a null
            // color becomes JSON null, which clears the field.
            val updated = runCatching {
                repository.patchItem(
                    item.id,
                    JsonObject(
                        buildMap<String, JsonElement> {
                            put("title", JsonPrimitive(title.trim()))
                            put("description", description?.trim()?.ifBlank { null }?.let { JsonPrimitive(it) } ?: JsonNull)
                            put("color", color?.let { JsonPrimitive(it) } ?: JsonNull)
                            // For example [" a", "a ", "", "b"] becomes ["a", "b"]: values are
                            // trimmed, empties dropped and duplicates removed.
                            val cleanTags = tags.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
                            // If the cleaned list is empty and the item had no tags, the "tags"
                            // key is left out, so the server's tags stay untouched.
                            if (cleanTags.isNotEmpty()) {
                                put("tags", JsonArray(cleanTags.map { tag -> JsonPrimitive(tag) }))
                            } else if (item.tags.isNotEmpty()) {
                                // Existing tags are cleared with an explicit null.
                                put("tags", JsonNull)
                            }
                        },
                    ),
                )
            }
            // Only an exception from patchItem counts as failure; the patch result itself is not
            // inspected.
            if (updated.exceptionOrNull() == null) {
                AnalyticsHub.broadcastEvent("document_updated", emptyMap())
                refreshDocuments()
                return true
            }
            errorState.value = "generic"
            return false
        } finally {
            loadingState.value = false
        }
    }

    suspend fun createDocument(
        name: String,
        description: String?,
        folderId: String,
        groups: List<String>,
        tags: List<String>,
    ): Boolean {
        loadingState.value = true
        errorState.value = null
        try {
            // A null result means createDocumentItem failed and has already set errorState, so
            // this only returns false.
            createDocumentItem(name, description, folderId, groups, tags) ?: return false
            refreshDocuments()
            return true
        } finally {
            loadingState.value = false
        }
    }

    /**
     * Does not touch loadingState or refresh, so callers that need those must do it themselves, as
     * createDocument does.
     */
    suspend fun createDocumentItem(
        name: String,
        description: String?,
        folderId: String,
        groups: List<String>,
        tags: List<String>,
    ): Item? {
        val result = runCatching {
            val isGroup = groups.isNotEmpty()
            val sortOrder = nextSortOrder(repository.itemsByType.value[ItemType.DOCUMENT] ?: emptyList())
            val created = repository.createItem(
                CreateItemBody(
                    id = UUID.randomUUID().toString(),
                    type = "document",
                    title = name.trim(),
                    visibility = if (isGroup) "group" else "personal",
                    groupId = groups.firstOrNull(),
                    description = description?.trim()?.ifBlank { null },
                    folderId = folderId,
                    position = sortOrder,
                    tags = tags,
                ),
            )
            // Only the first group is set on creation; the full list is applied afterwards.
            if (groups.size > 1) {
                // A failure to apply the extra groups is ignored; the item is still returned as
                // created.
                runCatching { repository.updateItemGroups(created.id, groups) }
            }
            created
        }
        // Any failure in the block, including createItem, sets "generic" and makes the result
        // null.
        if (result.exceptionOrNull() != null) errorState.value = "generic"
        return result.getOrNull()
    }

    suspend fun createFolder(
        item: Item,
        name: String,
    ): Item? {
        // The folder takes its visibility from item, and its group from the first of
        // item.groupIds, falling back to item.groupId.
        val result = runCatching {
            repository.createItem(
                CreateItemBody(
                    type = "folder",
                    title = name,
                    visibility = item.visibility,
                    groupId = item.groupIds?.firstOrNull() ?: item.groupId,
                    folderKind = "documents",
                ),
            )
        }
        // On failure the exception message is stored, which may be null and so leave errorState
        // empty.
        result.exceptionOrNull()?.let { errorState.value = it.message }
        val created = result.getOrNull() ?: return null
        AnalyticsHub.broadcastEvent("folder_created", mapOf("kind" to "documents", "count" to "1"))
        // Moving item into the new folder is best effort; if this patch fails, the folder is still
        // returned and item stays where it was.
        runCatching {
            repository.patchItem(item.id, JsonObject(mapOf("folder_id" to JsonPrimitive(created.id))))
        }
        // Folders are refetched as well as documents, because a new folder item was added.
        runCatching { repository.fetchItems(ItemType.FOLDER) }
        refreshDocuments()
        return created
    }

    suspend fun moveItemToFolder(itemId: String, folderId: String) {
        // Documents are refreshed whether or not the move succeeded, so the list matches the
        // server either way.
        val result = runCatching {
            repository.patchItem(itemId, JsonObject(mapOf("folder_id" to JsonPrimitive(folderId))))
        }
        if (result.isSuccess) AnalyticsHub.broadcastEvent("item_moved_to_folder", mapOf("kind" to "documents"))
        result.exceptionOrNull()?.let { errorState.value = it.message }
        refreshDocuments()
    }

    suspend fun updateSharing(item: Item, groups: List<String>): Boolean {
        // Any exception in the block, whether from the group update or a later step, returns false
        // with "generic".
        return runCatching {
            repository.updateItemGroups(item.id, groups)
            AnalyticsHub.broadcastEvent(
                "item_share_changed",
                mapOf(
                    "item_type" to "document",
                    "shared_to_group" to groups.isNotEmpty().toString(),
                    "group_count" to groups.size.toString(),
                ),
            )
            refreshDocuments()
            true
        }.getOrElse {
            errorState.value = "generic"
            false
        }
    }

    suspend fun reorderDocuments(ordered: ArrayList<String>) {
        // No refresh follows, so the cached list order is whatever the repository holds after
        // reorderItems.
        val result = runCatching { repository.reorderItems(ordered, ItemType.DOCUMENT) }
        if (result.isSuccess) AnalyticsHub.broadcastEvent("item_reordered", mapOf("item_type" to "document"))
        if (result.exceptionOrNull() != null) errorState.value = "generic"
    }

    /**
     * Each fetch is wrapped on its own, so one failing fetch does not stop the others; all
     * failures are silent and leave errorState unchanged.
     */
    suspend fun refreshItems() {
        runCatching { repository.fetchItems(ItemType.DOCUMENT) }
        runCatching { repository.fetchItems(ItemType.FOLDER) }
        runCatching { repository.fetchReceipts() }
        runCatching {
            withContext(Dispatchers.IO) {
                repository.offlineCache?.refresh(repository)
            }
        }
    }

    suspend fun updateTags(itemId: String, tags: List<String>) {
        val result = runCatching { repository.updateItemTags(itemId, ItemType.DOCUMENT, tags) }
        if (result.isSuccess) AnalyticsHub.broadcastEvent("item_tags_updated", mapOf("item_type" to "document"))
        if (result.exceptionOrNull() != null) errorState.value = "generic"
    }

    suspend fun renameItem(itemId: String, title: String) {
        // Only a title is sent; on success or failure the folder list is refetched, but documents
        // are not.
        val result = runCatching { repository.updateItem(itemId, PatchItemBody(title = title)) }
        if (result.isSuccess) AnalyticsHub.broadcastEvent("item_updated", mapOf("item_type" to "folder"))
        result.exceptionOrNull()?.let { errorState.value = it.message }
        runCatching { repository.fetchItems(ItemType.FOLDER) }
    }

    /**
     * Refetches both folders and documents after the delete, even when it failed.
     */
    suspend fun deleteFolder(folderId: String) {
        val result = runCatching { repository.deleteItem(folderId) }
        if (result.isSuccess) AnalyticsHub.broadcastEvent("folder_deleted", emptyMap())
        result.exceptionOrNull()?.let { errorState.value = it.message }
        runCatching { repository.fetchItems(ItemType.FOLDER) }
        refreshDocuments()
    }

    suspend fun deleteDocument(item: Item): Boolean {
        return runCatching {
            repository.deleteItem(item.id)
            AnalyticsHub.broadcastEvent("document_deleted", emptyMap())
            // The cached copy is evicted only after the server delete succeeded, since a failed
            // delete jumps straight to getOrElse.
            item.fileId?.let { repository.offlineCache?.evict(it) }
            refreshDocuments()
            true
        }.getOrElse {
            errorState.value = "generic"
            false
        }
    }

    /** Archives [item]: it is marked done and leaves the documents list. */
    suspend fun archiveItem(item: Item): Boolean {
        // Marks the item done through setDone; any exception sets "generic" and returns false.
        return runCatching {
            repository.setDone(item.id, true)
            refreshDocuments()
            true
        }.getOrElse {
            errorState.value = "generic"
            false
        }
    }

    /**
     * Unlike deleteDocument, this sends no analytics event and does not evict any offline copy.
     */
    suspend fun deleteItem(itemId: String) {
        val result = runCatching { repository.deleteItem(itemId) }
        if (result.isFailure) errorState.value = "generic"
        refreshDocuments()
    }

    suspend fun moveItemToRoot(itemId: String) {
        val result = runCatching {
            // Sending JSON null for folder_id removes the folder link, placing the item at the top
            // level.
            repository.patchItem(itemId, JsonObject(mapOf("folder_id" to JsonNull)))
        }
        result.exceptionOrNull()?.let { errorState.value = it.message }
        refreshDocuments()
    }

    /**
     * Failures are swallowed without setting errorState, so callers' results never depend on this
     * refresh.
     */
    suspend fun refreshDocuments() {
        runCatching { repository.fetchItems(ItemType.DOCUMENT) }
    }

    suspend fun downloadForOffline(item: Item): Boolean {
        // An item without a fileId returns false without setting errorState.
        val fileId = item.fileId ?: return false
        // Both an exception and a null URL are treated alike as "offline_failed".
        val url = runCatching { repository.getFileUrl(fileId) }.getOrNull()
        if (url == null) {
            errorState.value = "offline_failed"
            return false
        }
        val ok = withContext(Dispatchers.IO) {
            // A null result from itemCheckCoroutine counts as a failed download.
            itemCheckCoroutine(this@ItemActions, fileId, url, item) ?: false
        }
        if (ok) AnalyticsHub.broadcastEvent("document_downloaded_offline", emptyMap())
        else errorState.value = "offline_failed"
        return ok
    }
}
