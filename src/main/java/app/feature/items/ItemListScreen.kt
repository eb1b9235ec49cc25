/*
 * Builds the item grid screen from the flows of `controller.device`. Locations and contacts are
 * merged, sorted and split into personal and group items. That list is narrowed by the active tab
 * and tag filter, then turned into map pins, tab entries and tag chips, and everything goes to
 * `itemGridContent` inside a pull-to-refresh grid. The screen's UI state lives in remembered
 * `mutableStateOf` holders that are passed down as holders, so the grid content can change them,
 * and the dialogs drawn after the grid react to those same holders. Effects keyed on `groupId`
 * clear the selection and reset `screenState`, and loading restarts on group, offline or lifecycle
 * changes.
 */
package app.feature.items

import app.tags.ItemPickerDialog
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.api.ConnectionStatus
import app.api.ItemType
import app.home.AppStateStore
import app.dialogs.SelectionConfirmDialog
import app.flow.rememberState
import app.groups.splitByGroup
import app.map.MiniMapPin
import app.settings.StringResources
import app.settings.stringResource
import app.rules.isExcludedFromPicker
import app.tags.PickerEntry
import app.tags.TagManageEntry
import app.ui.Dimens
import app.ui.EventTypeColors
import app.ui.SymbolCatalog
import ui.AppSheet as ItemDialog
import com.elroria.app.data.Item
import kotlinx.coroutines.launch

/** Shared rounded item shape (20 percent corners). */
val itemShape = RoundedCornerShape(20)

/**
 * Lays out the item grid with its tabs, tag filter, pull-to-refresh and dialogs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun renderItems(controller: AppStateStore) {
    // All item, group and member flows on this screen are read from this one store.
    val itemStore = controller.device
    val screenState = rememberScreenState(itemStore)
    val itemsByType by rememberState(itemStore.itemsByType)
    val groupId by rememberState(itemStore.currentGroupId)
    val groups by rememberState(itemStore.groups)
    val connectionStatus by rememberState(screenState.connectionStatus)
    val members by rememberState(itemStore.members)
    val selectionCount by rememberState(itemStore.selectionCount)
    val pendingUnpin by rememberState(itemStore.pendingUnpin)

    val searchQuery = controller.token
    val isOffline = connectionStatus == ConnectionStatus.OFFLINE
    // `group` is null when no group matches `groupId`; then the group tab is hidden and the tab
    // label falls back to the generic group string.
    val group = groups.firstOrNull { it.id == groupId }
    val linkInfoTitle = stringResource(linkInfoTitleResource)
    val linkInfoMessage = stringResource(linkInfoMessageResource)
    // Sorts by name, then type, then original position, so items that tie on both keep their input
    // order across recompositions.
    // Places are the locations and the contacts.
    val locations = ((itemsByType[ItemType.LOCATION] ?: emptyList()) + itemsByType[ItemType.CONTACT].orEmpty()).withIndex()
        .sortedWith(
            compareBy<IndexedValue<Item>> { it.value.title }
                .thenBy { it.value.type }
                .thenBy { it.index }
        )
        .map { it.value }
    val folders = itemsByType[ItemType.FOLDER].orEmpty()
    // Maps folder id to folder title so `collectTags` can add an item's folder name as a tag; it
    // is rebuilt only when `folders` changes.
    val folderNames = remember(folders) { folders.associate { it.id to it.title } }
    val (personalItems, groupItems) = splitByGroup(groupId, locations)
    val activeTab = remember { mutableStateOf(PageHolder.ALL) }
    val filterTag = remember { mutableStateOf<String?>(null) }
    val showItemPicker = remember { mutableStateOf(false) }
    val pendingInfoLink = remember { mutableStateOf<String?>(null) }
    val selectedIds = remember { mutableStateOf<Set<String>>(emptySet()) }
    val showSelectionConfirm = remember { mutableStateOf(false) }
    // Selected ids belong to the previous group's list, so they are dropped whenever the group
    // changes.
    LaunchedEffect(groupId) {
        selectedIds.value = emptySet()
    }
    val hasSelection = selectedIds.value.isNotEmpty()
    val scope = rememberCoroutineScope()
    // ALL puts group items ahead of personal items.
    val visibleItems = when (activeTab.value) {
        PageHolder.ALL -> groupItems + personalItems
        PageHolder.PERSONAL -> personalItems
        PageHolder.GROUP -> groupItems
    }
    // Tags keep first-appearance order across items: items tagged [a, b] and [b, c] give [a, b,
    // c].
    val tags = remember(visibleItems, folderNames) {
        visibleItems.flatMap { collectTags(folderNames, it) }.distinct()
    }
    // Drop a tag filter that no visible item carries anymore.
    if (filterTag.value != null && filterTag.value !in tags) {
        // This write happens during composition, so the screen recomposes once more with no filter
        // applied.
        filterTag.value = null
    }
    // With no filter every visible item passes; otherwise an item passes when its tags or its
    // folder name match the filter exactly.
    val baseFiltered = visibleItems.filter { item ->
        filterTag.value == null || filterTag.value in collectTags(folderNames, item)
    }
    // Needs a matching group, a tab other than PERSONAL, and either more than one member or
    // pending members.
    val showGroupTab = group != null && activeTab.value != PageHolder.PERSONAL &&
        (members.size > 1 || screenState.pendingMembers().isNotEmpty())
    // On the PERSONAL tab no group rows are passed to the grid.
    val groupRows = if (activeTab.value == PageHolder.PERSONAL) emptyList() else screenState.groupRows.value
    // Items missing either coordinate get no pin.
    val mapPoints = baseFiltered.mapNotNull { item ->
        val lat = item.lat
        val lng = item.lng
        if (lat != null && lng != null) {
            // Color comes from the item's named color first, then its icon's color, then the type
            // default; an item with no color but an icon found in `iconsByName` takes that icon's
            // color.
            val color = item.color?.let { EventTypeColors.colorsByName[it] }
                ?: item.icon?.let { EventTypeColors.iconsByName[it] }
                ?: EventTypeColors.colorForType(item.type)
            MiniMapPin(
                lat,
                lng,
                item.title,
                color,
                SymbolCatalog.iconFor(item.icon, item.type),
                item.emoji
            )
        } else {
            null
        }
    }
    // The tab switcher appears only when both lists have items; with only personal items there are
    // no tabs.
    val tabs = if (personalItems.isEmpty() || groupItems.isEmpty()) {
        emptyList()
    } else {
        listOf(
            TagManageEntry(
                "personal",
                stringResource(StringResources.personalLabel),
                activeTab.value == PageHolder.PERSONAL
            ),
            TagManageEntry(
                "group",
                group?.name ?: stringResource(StringResources.groupLabel),
                activeTab.value == PageHolder.GROUP
            )
        )
    }
    val openItem = remember { mutableStateOf<Item?>(null) }
    LaunchedEffect(groupId) {
        screenState.reset()
    }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // `repeatOnLifecycle` cancels `load` when the screen drops below STARTED and runs it again
    // each time it returns to STARTED.
    LaunchedEffect(groupId, isOffline, lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            screenState.load(groupId, searchQuery, isOffline)
        }
    }
    val refreshing = remember { mutableStateOf(false) }
    if (refreshing.value) {
        // Keyed on Unit but inside the refreshing check, so it leaves composition when refreshing
        // ends and runs once per pull. The indicator stays until the refresh returns.
        LaunchedEffect(Unit) {
            screenState.refresh(itemStore, groupId, searchQuery, isOffline)
            refreshing.value = false
        }
    }
    PullToRefreshBox(
        isRefreshing = refreshing.value,
        onRefresh = { refreshing.value = true },
        modifier = Modifier.fillMaxSize(),
    ) {
        // Adaptive cells fit as many columns of at least 80 dp as the width allows; ignoring
        // spacing, a 400 dp wide grid gets five columns.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(80.dp),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(Dimens.spacing),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacing),
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacing),
        ) {
            // The holders themselves are passed, not their values, so taps in the grid can switch
            // tabs, set filters, select items and open dialogs.
            itemGridContent(
                screenState,
                mapPoints,
                groupRows,
                hasSelection,
                tabs,
                tags,
                showGroupTab,
                baseFiltered,
                isOffline,
                itemStore,
                controller,
                pendingInfoLink,
                selectedIds,
                showSelectionConfirm,
                filterTag,
                showItemPicker,
                activeTab,
                members,
                searchQuery,
                selectionCount,
                openItem,
                pendingUnpin,
                groupId,
            )
        }
    }
    if (showSelectionConfirm.value) {
        SelectionConfirmDialog(
            selectedIds.value.size,
            {
                // The id set is captured before `selectedIds` is cleared below, so the coroutine
                // still sees the confirmed selection.
                val ids = selectedIds.value
                // Only selected items still in `baseFiltered` are synced; if three are selected
                // and the tag filter hides one, two are sent. The coroutine runs in the
                // composition's scope and is cancelled if this screen leaves composition.
                scope.launch { SyncItemsCoroutine(ArrayList(baseFiltered.filter { it.id in ids }), itemStore).invoke(this) }
                showSelectionConfirm.value = false
                selectedIds.value = emptySet()
            },
            { showSelectionConfirm.value = false },
        )
    }
    val item = openItem.value
    if (item != null) {
        // Dismissing the sheet and the detail view's own close action both clear `openItem`.
        ItemDialog({ openItem.value = null }) {
            ItemDetailContent(
                item,
                { openItem.value = null },
                controller,
                screenState,
                linkInfoMessage,
                linkInfoTitle
            )
        }
    }
    if (showItemPicker.value) {
        // The picker uses the tab's items before tag filtering, minus those excluded by rule.
        val entries = visibleItems
            .filter { !isExcludedFromPicker(it) }
            .map { PickerEntry(it.id, it.title, it.tags) }
        ItemPickerDialog(
            entries,
            stringResource(StringResources.pickItemsTitle),
            true,
            { itemId, itemTags -> screenState.updateTags(itemId, itemTags) },
            { showItemPicker.value = false },
        )
    }
}

/**
 * Collects the trimmed, non-empty, distinct tags of an item, its folder name first.
 */
fun collectTags(folderNames: Map<String, String?>, item: Item): List<String> {
    // No folder tag is added when the item has no `folderId`, the folder is unknown, or its title
    // is null.
    val folderTag = item.folderId?.let { folderNames[it] }
    // Matching is case-sensitive: folder "Home" with tags [" home", "Home", ""] gives ["Home",
    // "home"].
    return (listOfNotNull(folderTag) + item.tags).map { it.trim() }
        .filter { it.isNotEmpty() }
        .distinct()
}
