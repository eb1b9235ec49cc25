/*
 * Screens for the documents area. DocumentsTab lists the current group's folders, with their
 * documents nested under them, and loose documents at the root, and supports selection,
 * favourites, offline copies and moves. DocumentUploadSheet reads picked or photographed files
 * into memory and uploads them through ItemActions. DocumentDetailSheet edits a document's fields
 * and its sharing with the current group. The top-level entry functions invoke the stored
 * composable lambdas with an explicit Composer. Favourites live in this device's shared
 * preferences, and all item data comes from the repository's itemsByType flow.
 */
package app.documents

import android.content.Context
import android.webkit.MimeTypeMap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.OfflinePin
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.api.ItemType
import app.home.AppStateStore
import app.home.OverlayRequest
import app.settings.LocalizedString
import app.settings.StringResources
import app.settings.stringResource
import app.settings.stringResourceFormat
import com.elroria.app.data.Item
import home.SheetKey
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material3.Checkbox

// The documents area's screens: the tab's list and, for a "document" item, the upload sheet that
// RouteContentLambda opens, and its detail sheet.

fun DocumentListScreen(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) {
    (uploadSheet as ComposableLambda).invoke(controller, request, composer, changed)
}

/**
 * This entry point casts detailSheet to ComposableLambda and invokes it with the caller's composer
 * and changed flags, just as DocumentListScreen does with uploadSheet.
 */
fun itemDetailScreen(controller: AppStateStore, request: OverlayRequest, composer: Composer, changed: Int) {
    (detailSheet as ComposableLambda).invoke(controller, request, composer, changed)
}

/**
 * The sheets and the tab are kept as composable lambda values so that the entry points above can
 * invoke them directly.
 */
private val detailSheet: @Composable (AppStateStore, OverlayRequest) -> Unit = { c, r -> DocumentDetailSheet(c, r) }

private val uploadSheet: @Composable (AppStateStore, OverlayRequest) -> Unit = { c, r -> DocumentUploadSheet(c, r) }

private val documentsTab: @Composable (AppStateStore) -> Unit = { c -> DocumentsTab(c) }

/** The documents tab's default content in lowered form, as SheetRegistry holds it. */
class DocumentsTabContent : Function3<AppStateStore, Composer, Int, Unit> {
    /**
     * This forwards the controller, composer and changed flags to documentsTab.
     */
    override fun invoke(controller: AppStateStore, composer: Composer, changed: Int) {
        (documentsTab as ComposableLambda).invoke(controller, composer, changed)
    }
}

/** A picked or photographed file, read into memory for the upload. */
class CapturedDocument(val name: String, val mime: String, val bytes: ByteArray)

/** Adds the copied [files] to [store]: the pick no longer waits and no error stands. */
fun addPickedFiles(
    store: SnapshotStateList<CapturedDocument>,
    pendingState: MutableState<Boolean>,
    errorState: MutableState<Boolean>,
    files: List<File>,
) {
    /**
     * Each file is read whole into memory. The MIME type comes from the lower-cased extension: for
     * example, "Scan.PDF" gives "pdf" and then application/pdf. A missing or unknown extension
     * falls back to application/octet-stream.
     */
    store.addAll(files.map { file ->
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
        CapturedDocument(file.name, mime ?: "application/octet-stream", file.readBytes())
    })
    /**
     * The flags are cleared only after the files have been read and added, so a failed read throws
     * before either flag changes.
     */
    pendingState.value = false
    errorState.value = false
}

/** The text for one of ItemActions' error codes. */
private fun errorText(code: String): LocalizedString = when (code) {
    "too_large" -> StringResources.fileTooLarge
    "offline_failed" -> StringResources.saveFileFailedMessage
    else -> StringResources.genericErrorMessage
}

/** Favourite documents are kept on this device, by item id. */
private fun favoritesOf(context: Context) = context.getSharedPreferences("documents", Context.MODE_PRIVATE)

@Composable
fun DocumentUploadSheet(controller: AppStateStore, request: OverlayRequest) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val repository = controller.device
    // Keyed on the repository, so one ItemActions serves the sheet until the repository changes.
    val model = remember(repository) { ItemActions(repository) }
    // These are the files waiting to upload. Each successful upload removes its entry, so after a
    // partial failure only the files still to send remain.
    val picked = remember { mutableStateListOf<CapturedDocument>() }
    // These four flags are handed to UriListCallback and FileShareCoroutine for them to update
    // while a pick or copy runs.
    val pickPending = remember { mutableStateOf(false) }
    val nothingPicked = remember { mutableStateOf(false) }
    val copying = remember { mutableStateOf(false) }
    val copyFailed = remember { mutableStateOf(false) }
    val title = remember { mutableStateOf("") }
    // This holds the file the camera writes into. It is set before photo.launch so that the result
    // callback can find it.
    val capture = remember { mutableStateOf<File?>(null) }
    val loading by model.loading.collectAsState()
    val error by model.errorMessage.collectAsState()
    // GetMultipleContents returns a list of URIs; UriListCallback copies them into picked.
    val pick = rememberLauncherForActivityResult(
        ActivityResultContracts.GetMultipleContents(),
        UriListCallback(picked, scope, pickPending, nothingPicked, context, copying, copyFailed, 0),
    )
    val photo = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        val file = capture.value
        // The photo is copied only when the camera reports success and a capture file was set.
        if (taken && file != null) scope.launch { FileShareCoroutine(context, file, picked, copying, copyFailed).run() }
    }
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResourceFormat(StringResources.newItemTitle, stringResource(StringResources.documentTitle)), style = MaterialTheme.typography.titleLarge)
        Row {
            OutlinedButton(onClick = { pickPending.value = true; pick.launch("*/*") }) {
                Text(stringResource(StringResources.chooseDocumentFromFiles))
            }
            // createCameraCapture returns a URI for the camera and the matching local file; only
            // the file is kept in state.
            OutlinedButton(onClick = {
                val (uri, file) = AttachmentUtils.createCameraCapture(context)
                capture.value = file
                photo.launch(uri)
            }, Modifier.padding(start = 8.dp)) { Text(stringResource(StringResources.camera)) }
        }
        picked.forEach { doc -> Text(doc.name, Modifier.padding(vertical = 4.dp)) }
        OutlinedTextField(title.value, { title.value = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(StringResources.name)) })
        // The model's error code is mapped to text through errorText.
        error?.let { Text(stringResource(errorText(it)), color = MaterialTheme.colorScheme.error) }
        // Save works only with at least one file picked and no upload running.
        Button(
            enabled = picked.isNotEmpty() && !loading,
            onClick = {
                scope.launch {
                    // The document goes to the current group when there is one, and to no group
                    // otherwise.
                    val groups = listOfNotNull(repository.currentGroupId.value)
                    // A missing folder_id, or one that is not a String, means no folder.
                    val folderId = request.args["folder_id"] as? String
                    // One name for one file; with several, each keeps its own.
                    val docs = picked.toList()
                    // all stops at the first failure. For example, with three files where the
                    // second fails, the first is uploaded and removed, the second stays, the third
                    // is not tried, and the sheet stays open.
                    val all = docs.all { doc ->
                        val name = title.value.takeIf { it.isNotBlank() && docs.size == 1 } ?: doc.name
                        // The typed title is used only for a single file and only when it is not
                        // blank; otherwise the file's own name is used.
                        model.uploadFile(doc, name, null, folderId, groups, emptyList()).also { if (it) picked.remove(doc) }
                    }
                    // The sheet closes only when every upload succeeded.
                    if (all) controller.reset()
                }
            },
        ) { Text(stringResource(StringResources.save)) }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DocumentsTab(controller: AppStateStore) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val repository = controller.device
    // ItemActions is keyed on the repository, as in the upload sheet.
    val model = remember(repository) { ItemActions(repository) }
    val groupId by repository.currentGroupId.collectAsState()
    val byType by repository.itemsByType.collectAsState()
    // With no offline cache, the set is a fixed empty one, so no row shows the offline badge.
    val offlineIds = repository.offlineCache?.cachedIdsView?.collectAsState() ?: remember { mutableStateOf(emptySet()) }
    val error by model.errorMessage.collectAsState()
    // Favourites are read from preferences once; a missing set reads as empty. After that,
    // onFavorite writes each change both here and back to preferences.
    val favorites = remember { mutableStateOf(favoritesOf(context).getStringSet("favorites", null).orEmpty()) }
    val selected = remember { mutableStateOf<Set<String>>(emptySet()) }
    val expanded = remember { mutableStateOf<Set<String>>(emptySet()) }
    val newFolderFor = remember { mutableStateOf<Item?>(null) }
    // This refreshes on first composition and again each time the current group changes.
    LaunchedEffect(groupId) { model.refreshItems() }

    // Archived (done) documents leave the list.
    val documents = byType[ItemType.DOCUMENT].orEmpty().filter { !it.done }
    // A folder with no kind, or with the "documents" kind, belongs to this tab.
    val folders = byType[ItemType.FOLDER].orEmpty().filter { it.folderKind == null || it.folderKind == "documents" }
    val folderIds = folders.map { it.id }.toSet()
    val toggleOffline = remember(model) { ToggleOfflineReference(model, scope, offlineIds) }
    // The actions are rebuilt on each recomposition, so they always carry the current folder list
    // and states.
    val actions = DocumentRowActions(
        controller, model, scope, folders, favorites, selected, newFolderFor, toggleOffline,
        onFavorite = { item, add ->
            favorites.value = if (add) favorites.value + item.id else favorites.value - item.id
            favoritesOf(context).edit().putStringSet("favorites", favorites.value).apply()
        },
        onShare = { item -> scope.launch { SaveFileCoroutine(context, repository, item, mutableStateOf(true)).invoke(this) } },
    )

    Column {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            // This opens the item-create sheet with its type preset to document.
            Button(onClick = { controller.updateOptions(SheetKey.ITEM_CREATE, mapOf("type" to "document")) }) {
                Text(stringResource(StringResources.add))
            }
            // The bulk-delete button shows only while something is selected. The chosen documents
            // are copied before the selection is cleared, so the coroutine works on a fixed list.
            // Selected ids that are no longer in the list are dropped.
            if (selected.value.isNotEmpty()) {
                TextButton(onClick = {
                    val chosen = ArrayList(documents.filter { it.id in selected.value })
                    selected.value = emptySet()
                    scope.launch { ProcessItemsCoroutine(model, chosen).invoke(this) }
                }) { Text(stringResourceFormat(StringResources.deleteSelected, selected.value.size)) }
            }
        }
        error?.let { Text(stringResource(errorText(it)), Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.error) }
        // The empty message shows only when there are neither documents nor folders.
        if (documents.isEmpty() && folders.isEmpty()) {
            Text(stringResource(StringResources.noDocuments), Modifier.padding(16.dp))
        }
        // Folders come first, each followed by its documents while expanded, and then the
        // documents at the root.
        LazyColumn {
            items(folders, key = { it.id }) { folder ->
                val open = folder.id in expanded.value
                Column {
                    FolderRow(folder, model, scope) {
                        expanded.value = if (open) expanded.value - folder.id else expanded.value + folder.id
                    }
                    // Documents of an open folder are drawn nested, which indents them to 40 dp.
                    if (open) documents.filter { it.folderId == folder.id }.forEach { doc ->
                        DocumentRow(doc, nested = true, offline = doc.fileId in offlineIds.value, actions = actions)
                    }
                }
            }
            // Documents of a folder that is not listed stay at the root, so none is lost.
            items(documents.filter { it.folderId == null || it.folderId !in folderIds }, key = { it.id }) { doc ->
                DocumentRow(doc, nested = false, offline = doc.fileId in offlineIds.value, actions = actions)
            }
        }
    }
    // The dialog for a new folder shows while newFolderFor holds an item. Confirming clears it
    // first, which closes the dialog, then hands the item and the trimmed name to ItemFileSuspend.
    newFolderFor.value?.let { item ->
        NameDialog(StringResources.newFolder, StringResources.folderName, { newFolderFor.value = null }) { name ->
            newFolderFor.value = null
            scope.launch { ItemFileSuspend(model, item, name).invoke(this) }
        }
    }
}

/** What a document row does, gathered once per list. */
private class DocumentRowActions(
    val controller: AppStateStore,
    val model: ItemActions,
    val scope: kotlinx.coroutines.CoroutineScope,
    val folders: List<Item>,
    val favorites: MutableState<Set<String>>,
    val selected: MutableState<Set<String>>,
    val newFolderFor: MutableState<Item?>,
    val toggleOffline: (Item) -> Unit,
    val onFavorite: (Item, Boolean) -> Unit,
    val onShare: (Item) -> Unit,
)

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun DocumentRow(item: Item, nested: Boolean, offline: Boolean, actions: DocumentRowActions) {
    /**
     * Each row has its own menu flag, so opening one row's menu leaves the others closed.
     */
    val menu = remember { mutableStateOf(false) }
    val isSelected = item.id in actions.selected.value
    val favorite = item.id in actions.favorites.value
    /**
     * Selection is kept as a set of ids; toggling adds or removes this row's id.
     */
    val toggleSelection = { actions.selected.value = if (isSelected) actions.selected.value - item.id else actions.selected.value + item.id }
    /**
     * In selection mode a tap toggles the row; otherwise it opens the viewer. A long press always
     * toggles, so it is what starts selection mode.
     */
    Row(
        Modifier.fillMaxWidth()
            .background(if (isSelected) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surface)
            .combinedClickable(
                onClick = {
                    if (actions.selected.value.isNotEmpty()) toggleSelection()
                    else openViewer(actions.controller, item)
                },
                onLongClick = toggleSelection,
            )
            .padding(start = if (nested) 40.dp else 16.dp, end = 8.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A selected row shows a check icon in place of its 40 dp leading content.
        if (isSelected) Icon(Icons.Filled.CheckCircle, contentDescription = null)
        else Box(Modifier.size(40.dp)) { ItemRowContent(item, 3)(currentComposer, 0) }
        Box(Modifier.weight(1f).padding(horizontal = 12.dp)) { ItemRowContent(item, 5)(currentComposer, 0) }
        // These badges show only when the row is a favourite or is stored for offline use.
        if (favorite) Icon(Icons.Filled.Star, contentDescription = stringResource(StringResources.removeFavorite))
        if (offline) Icon(Icons.Filled.OfflinePin, contentDescription = stringResource(StringResources.availableOfflineHere))
        Box {
            IconButton(onClick = { menu.value = true }) { Icon(Icons.Filled.MoreVert, contentDescription = item.title) }
            DropdownMenu(expanded = menu.value, onDismissRequest = { menu.value = false }) {
                // Moving into a folder hands the moved item and the target folder id to
                // LookupItemSuspend.
                val moveInto: (Item, String) -> Unit = { moved, folderId ->
                    actions.scope.launch { LookupItemSuspend(actions.model, moved, folderId).invoke(this) }
                }
                // Outside a folder: the folders and a new folder; inside one: back to the main
                // list and the other folders.
                ItemMenuContent(
                    onDismiss = {}, showEditable = false, item = item, showDelete = false, inSelection = item.folderId != null,
                    items = actions.folders.filter { it.id != item.folderId },
                    onDetails = { ItemDetailAction(actions.controller, item).invoke() }, showShare = true,
                    onRemove = { actions.scope.launch { actions.model.deleteDocument(item) } },
                    menuState = menu, onSelectItem = actions.onFavorite, onToggleItem = moveInto,
                    onCopy = { actions.newFolderFor.value = it },
                    onCopyAll = { actions.scope.launch { ItemNameSuspend(actions.model, it).invoke(this) } },
                )(this, currentComposer, 0)
                // Variant 0 adds the favourite, 1 removes it.
                MenuEntry(stringResource(if (favorite) StringResources.removeFavorite else StringResources.addFavorite), ItemSelectionAction(actions.onFavorite, item, menu, if (favorite) 1 else 0))
                // Save for offline and remove offline availability share one entry, labelled by
                // the row's current offline state.
                MenuEntry(stringResource(if (offline) StringResources.removeOfflineAvailability else StringResources.saveForOffline), ItemResetAction(actions.toggleOffline, item, menu, 1))
                // Share runs SaveFileCoroutine through the tab's onShare.
                MenuEntry(stringResource(StringResources.share), ItemResetAction(actions.onShare, item, menu, 2))
            }
        }
    }
}

@Composable
private fun FolderRow(folder: Item, model: ItemActions, scope: kotlinx.coroutines.CoroutineScope, onToggle: () -> Unit) {
    val menu = remember { mutableStateOf(false) }
    val renaming = remember { mutableStateOf(false) }
    // Tapping anywhere on the row expands or collapses the folder.
    Row(
        Modifier.fillMaxWidth().combinedClickableFolder(onToggle).padding(start = 16.dp, end = 8.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Folder, contentDescription = null)
        Box(Modifier.weight(1f).padding(horizontal = 12.dp)) { ItemRowContent(folder, 5)(currentComposer, 0) }
        Box {
            IconButton(onClick = { menu.value = true }) { Icon(Icons.Filled.MoreVert, contentDescription = folder.title) }
            DropdownMenu(expanded = menu.value, onDismissRequest = { menu.value = false }) {
                // Rename closes the menu before opening the dialog.
                DropdownMenuItem(text = { Text(stringResource(StringResources.rename)) }, onClick = { menu.value = false; renaming.value = true })
                // The folder is deleted by its id in the tab's scope; the menu is closed first.
                DropdownMenuItem(text = { Text(stringResource(StringResources.deleteFolder)) }, onClick = {
                    menu.value = false
                    scope.launch { model.deleteFolder(folder.id) }
                })
            }
        }
    }
    if (renaming.value) {
        // The dialog starts from the folder's current title.
        NameDialog(StringResources.rename, StringResources.folderName, { renaming.value = false }, folder.title) { name ->
            renaming.value = false
            scope.launch { model.renameItem(folder.id, name.trim()) }
        }
    }
}

/** One entry of a row's menu; its action closes the menu first. */
@Composable
private fun MenuEntry(text: String, action: () -> Unit) {
    DropdownMenuItem(text = { Text(text) }, onClick = action)
}

/** Opens or closes a row's menu. */
fun setMenuExpanded(menu: MutableState<Boolean>, expanded: Boolean) {
    // Sets the menu's open flag to the given value.
    menu.value = expanded
}

/** Opens the viewer sheet on [item]. */
fun openViewer(shell: AppStateStore, item: Item) {
    // The viewer sheet receives only the item's id, under the "id" key.
    shell.updateOptions(SheetKey.DOCUMENT_VIEWER, mapOf("id" to item.id))
}

/**
 * This keeps the experimental opt-in on one small helper, so FolderRow can use combinedClickable
 * without its own annotation.
 */
@OptIn(ExperimentalFoundationApi::class)
private fun Modifier.combinedClickableFolder(onClick: () -> Unit) = combinedClickable(onClick = onClick)

@Composable
private fun NameDialog(title: LocalizedString, label: LocalizedString, onDismiss: () -> Unit, initial: String = "", onConfirm: (String) -> Unit) {
    // The remember has no key, so initial is read only when the dialog first appears.
    val name = remember { mutableStateOf(initial) }
    // Confirm is disabled while the name is blank and passes the trimmed name. Cancel and outside
    // taps both call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(title)) },
        text = { OutlinedTextField(name.value, { name.value = it }, label = { Text(stringResource(label)) }) },
        confirmButton = { TextButton(enabled = name.value.isNotBlank(), onClick = { onConfirm(name.value.trim()) }) { Text(stringResource(StringResources.save)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(StringResources.cancel)) } },
    )
}

/** A document's detail: its name, description and tags, and whether the current group shares it. */
@Composable
fun DocumentDetailSheet(controller: AppStateStore, request: OverlayRequest) {
    val scope = rememberCoroutineScope()
    val repository = controller.device
    val model = remember(repository) { ItemActions(repository) }
    val byType by repository.itemsByType.collectAsState()
    // An archived (done) document counts as gone.
    val item = byType[ItemType.DOCUMENT].orEmpty().firstOrNull { it.id == request.args["id"] }?.takeIf { !it.done }
    // A document that was shown and is then archived or deleted closes its detail.
    val shownOnce = remember { mutableStateOf(false) }
    // These flags are handed to UpdateAvailability, which runs each time the item changes.
    val closed = remember { mutableStateOf(false) }
    // The effect restarts whenever the item value changes, including when it becomes null.
    LaunchedEffect(item) {
        @Suppress("UNCHECKED_CAST")
        (UpdateAvailability(item, controller, shownOnce, closed, null) as suspend CoroutineScope.() -> Unit).invoke(this)
    }
    // Once the item is gone nothing is drawn; closing is left to UpdateAvailability.
    if (item == null) return
    // These fields are keyed on the item's id. Edits survive later updates to the same item, and
    // incoming changes to it do not overwrite what is typed; they reset only for a different id.
    val pending = remember(item.id) { mutableStateOf<Item?>(item) }
    val title = remember(item.id) { mutableStateOf(item.title) }
    val description = remember(item.id) { mutableStateOf(item.description.orEmpty()) }
    val color = remember(item.id) { mutableStateOf(item.color.orEmpty()) }
    val tagsText = remember(item.id) { mutableStateOf(item.tags.joinToString(", ")) }
    val tags = remember(item.id) { mutableStateOf(item.tags) }
    val groupId = repository.currentGroupId.collectAsState().value
    // The box starts checked when the current group is in groupIds, or equals groupId when
    // groupIds is null.
    val shared = remember(item.id) { mutableStateOf(groupId != null && groupId in (item.groupIds ?: listOfNotNull(item.groupId))) }
    val error by model.errorMessage.collectAsState()
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        OutlinedTextField(title.value, { title.value = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(StringResources.name)) })
        OutlinedTextField(description.value, { description.value = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(StringResources.description)) })
        // The text is split on commas exactly as typed, so "a, b" gives "a" and " b".
        OutlinedTextField(tagsText.value, { tagsText.value = it; tags.value = it.split(',') }, Modifier.fillMaxWidth(), label = { Text(stringResource(StringResources.tags)) })
        // The sharing checkbox shows only when there is a current group.
        if (groupId != null) Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(shared.value, { shared.value = it })
            Text(stringResource(StringResources.shareWithGroupPrompt))
        }
        error?.let { Text(stringResource(errorText(it)), color = MaterialTheme.colorScheme.error) }
        // Save needs a non-blank name.
        Button(enabled = title.value.isNotBlank(), onClick = {
            scope.launch {
                // Shared means exactly the current group; unshared means no group.
                val groups = ArrayList(if (shared.value) listOfNotNull(groupId) else emptyList())
                // Group membership is saved only when it differs from the item's, compared as
                // ordered lists. For example, groupIds null with groupId "g1", shared, and current
                // group "g1" gives ["g1"] on both sides, so nothing is saved.
                if (groups != (item.groupIds ?: listOfNotNull(item.groupId))) saveItemListCoroutine(model, item, groups)
                // ConfirmCoroutine then receives the edited name, description, colour and tags.
                ConfirmCoroutine(model, item, controller, title, description, color, tags).invoke(this)
            }
        }) { Text(stringResource(StringResources.save)) }
        // Archive or delete; the buttons go once one is tapped, and the detail closes when it is done.
        if (pending.value != null) Row {
            ItemDialogContent(scope, pending, model, item, 0)
            ItemDialogContent(scope, pending, model, item, 1)
        }
    }
}

/** The labels of the detail's archive and delete buttons. */
internal object ActionButtonItems {
    /**
     * These label the archive and delete buttons.
     */
    val archiveContent: @Composable RowScope.() -> Unit = { Text(stringResource(StringResources.archive)) }
    val deleteContent: @Composable RowScope.() -> Unit = { Text(stringResource(StringResources.delete)) }
}

/** Opens [file] for its pages; the caller closes the handle. */
fun openPdf(file: File): PdfDocumentHandle {
    // The file is opened read-only.
    val descriptor = android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY)
    // If the renderer cannot open the file, the descriptor is closed before the error is rethrown.
    // On success the returned handle owns both the descriptor and the renderer.
    val renderer = try {
        android.graphics.pdf.PdfRenderer(descriptor)
    } catch (e: Exception) {
        descriptor.close()
        throw e
    }
    // The page list is every index from 0 to pageCount minus 1; for example, 3 pages give [0, 1,
    // 2] and 0 pages give an empty list.
    return PdfDocumentHandle(descriptor, renderer, ArrayList((0 until renderer.pageCount).toList()))
}
