/*
 * Lays out the signed-in home and wires it to MainViewModel, the repository and the session. It
 * collects their flows as state and mirrors part of that state into HomeCells for HomeStateHolder.
 * Start-up runs in order: the config loads, then the started flag is set, then the groups load,
 * and only then are held-back deep links routed. Shortcut routes and pending invite codes are each
 * taken once and handed to the view model. The group and user menus share one activePicker value,
 * and the newest queued request is drawn above everything.
 */
package ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.lifecycle.viewmodel.compose.viewModel
import app.api.ItemType
import app.home.EventItem
import app.home.GroupDropdownMenu
import app.home.GroupSwitchTask
import app.home.HomeStateHolder
import app.home.Join
import app.home.MainViewModel
import app.home.MenuActions
import app.home.SheetRegistry
import app.home.TopBarContent
import app.home.tipCard
import app.settings.LocalizedString
import app.settings.StringResources
import app.settings.stringResource
import com.elroria.app.MainActivity
import com.elroria.app.data.Group
import com.elroria.app.data.User
import di.AppContainer
import home.SheetKey
import kotlinx.coroutines.launch
import repository.Category

/**
 * mapOf keeps insertion order, so this order sets the order of the navigation bar items. A
 * category missing from this map gets no item.
 */
private val tabs: Map<Category, Pair<LocalizedString, ImageVector>> = mapOf(
    Category.PLACES to (StringResources.places to Icons.Default.Place),
    Category.REMINDERS to (StringResources.reminders to Icons.Default.Notifications),
    Category.SCHEDULE to (StringResources.events to Icons.Default.DateRange),
    Category.DOCUMENTS to (StringResources.documents to Icons.Default.List),
    Category.WALLET to (StringResources.wallet to Icons.Default.ShoppingCart),
)

/**
 * The signed-in home: the group and user menus on top, the tabs below, the current tab's tip and
 * default sheet between them, and over all of it the sheet that MainViewModel queued last.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(container: AppContainer, activity: MainActivity) {
    val repository = container.repository
    // The factory runs only when this owner has no MainViewModel yet, so recompositions and
    // configuration changes keep the same instance.
    val vm: MainViewModel = viewModel { MainViewModel(repository, container.notifications) }
    val menu = remember(vm) { MenuActions(vm) }
    val scope = rememberCoroutineScope()
    val tab by vm.selectedTab.collectAsState()
    val query by vm.query.collectAsState()
    val createType by vm.syncState.collectAsState()
    val groups by repository.groups.collectAsState()
    val currentGroupId by repository.currentGroupId.collectAsState()
    val user by container.session.user.collectAsState()
    val queue by vm.sheetQueue.collectAsState()
    val picker by vm.activePicker.collectAsState()
    val joinRequests by vm.pendingRequests.collectAsState()

    // HomeStateHolder reads the home's state through these cells.
    val cells = remember {
        // Remembered without keys, so HomeStateHolder keeps the same cell objects for the whole
        // composition. The cells start with the first collected values.
        HomeCells(mutableStateOf(tab), mutableStateOf(createType), mutableStateOf(query), mutableStateOf(groups), mutableStateOf(currentGroupId), mutableStateOf(user))
    }
    // SideEffect runs only after a composition is applied, so the cells never hold values from a
    // composition that was discarded.
    SideEffect {
        cells.tab.value = tab
        cells.createType.value = createType
        cells.query.value = query
        cells.groups.value = groups
        cells.groupId.value = currentGroupId
        cells.user.value = user
    }
    // Built once per view model around the same cells, so it reads fresh values without being
    // rebuilt.
    val controller = remember(vm) {
        HomeStateHolder(repository, vm, cells.tab, cells.createType, cells.query, cells.groups, cells.groupId, cells.user)
    }

    // Seeded from vm.started, so after a configuration change the flag is already true and
    // held-back links can be routed without waiting for the config again.
    var started by remember { mutableStateOf(vm.started) }
    // runCatching keeps a failed load from ending the effect. started is set whether or not the
    // config loaded.
    LaunchedEffect(vm) {
        runCatching { repository.loadConfig() }
        // Links wait for the remote config (whether AI is on) as well as for the groups, which a tab
        // may load first.
        vm.started = true
        started = true
        // The groups load after started is set, so links wait for them through the next effect
        // rather than here.
        runCatching { repository.loadGroups() }
    }
    // Keyed on groups and started, so it reruns when either changes. For example, a link arrives
    // at launch, the config loads and started turns true, but groups is still empty, so the link
    // stays queued. Once loadGroups fills groups, the effect runs again and routes the link. The
    // list is copied before it is cleared, so handling a link cannot change the list being walked.
    LaunchedEffect(groups, started) {
        // Links put aside until the config and the groups were loaded are routed now.
        if (started && groups.isNotEmpty()) vm.pendingDeepLinks.toList().also { vm.pendingDeepLinks.clear() }.forEach(vm::handleLink)
    }
    LaunchedEffect(vm) {
        activity.shortcutRoute.collect { link ->
            if (link != null) {
                // The route is cleared before it is handled, so the same link is not handled
                // again.
                activity.shortcutRoute.value = null
                vm.handleDeepLink(link)
            }
        }
    }
    LaunchedEffect(vm) {
        container.pendingInvites.code.collect { code ->
            if (code != null) {
                // The stored code is cleared before the join is routed, so each code is handled
                // once.
                container.pendingInvites.clearPendingInvite()
                vm.handleLink(Join(code))
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Box {
                        TextButton(onClick = menu::openGroupPicker) {
                            // With no current group, or a current id that is not in the list, the
                            // button offers to create a group instead.
                            Text(groups.firstOrNull { it.id == currentGroupId }?.name ?: stringResource(StringResources.createGroup))
                            Icon(Icons.Default.ArrowDropDown, contentDescription = null)
                        }
                        // Open only while activePicker is the group picker. The user menu reads
                        // the same value, so at most one of the two menus is open.
                        DropdownMenu(expanded = picker == EventItem.GROUP_PICKER, onDismissRequest = menu::clearPicker) {
                            // Picking a group closes the menu first. The switch then runs in this
                            // composition's scope, so leaving the home cancels a switch that is
                            // still running.
                            GroupDropdownMenu(
                                groups = groups,
                                joinRequests = joinRequests,
                                onDismiss = menu::clearPicker,
                                onPrimaryAction = menu::openCreateGroup,
                                onSecondaryAction = menu::openJoinGroup,
                                activeGroupId = currentGroupId,
                                onActiveGroupAction = { vm.navigate(SheetKey.GROUP_SETTINGS, mapOf("group_id" to it.id)) },
                                onGroupSelect = { group ->
                                    menu.clearPicker()
                                    scope.launch { GroupSwitchTask(vm, group.id).run() }
                                },
                            )
                        }
                    }
                },
                actions = {
                    Box {
                        IconButton(onClick = menu::openUserMenu) {
                            Icon(Icons.Default.AccountCircle, contentDescription = stringResource(StringResources.account))
                        }
                        DropdownMenu(expanded = picker == EventItem.USER_MENU, onDismissRequest = menu::clearPicker) {
                            DropdownMenuItem(text = { Text(stringResource(StringResources.settings)) }, onClick = {
                                menu.clearPicker()
                                menu.openUserSettings()
                            })
                            DropdownMenuItem(text = { Text(stringResource(StringResources.logOut)) }, onClick = {
                                menu.clearPicker()
                                scope.launch { container.session.signOut() }
                            })
                        }
                    }
                },
            )
        },
        bottomBar = {
            NavigationBar {
                tabs.forEach { (category, entry) ->
                    NavigationBarItem(
                        selected = category == tab,
                        onClick = { vm.selectTab(category) },
                        icon = { Icon(entry.second, contentDescription = null) },
                        label = { Text(stringResource(entry.first)) },
                    )
                }
            }
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            tipCard(tab, currentGroupId)
            // key(tab) gives each tab its own composition, so a tab's remembered state is dropped
            // when another tab is chosen.
            key(tab) {
                // getValue has no fallback, so every Category needs a default in SheetRegistry.
                // The content gets the controller, the current composer and zero changed bits.
                SheetRegistry.defaults.getValue(tab).invoke(controller, currentComposer, 0)
            }
        }
    }

    // Only the newest request in the queue is drawn, over the whole home.
    val request = queue.lastOrNull()
    if (request != null) {
        // Back and the close button both call controller.reset. The handler exists only while a
        // request is shown, so otherwise back goes to the activity.
        BackHandler { controller.reset() }
        Surface(Modifier.fillMaxSize()) {
            Column {
                IconButton(onClick = controller::reset) {
                    Icon(Icons.Default.Close, contentDescription = stringResource(StringResources.close))
                }
                // key(request) gives each request a fresh composition, so one sheet's state does
                // not carry over into the next.
                key(request) {
                    TopBarContent({ c, r -> SheetRegistry.getSheet(r.key).invoke(c, r, currentComposer, 0) }, controller, request)
                }
            }
        }
    }
}

/**
 * Holds the collected values that HomeStateHolder reads. HomeScreen writes them in its SideEffect.
 */
private class HomeCells(
    val tab: androidx.compose.runtime.MutableState<Category>,
    val createType: androidx.compose.runtime.MutableState<ItemType>,
    val query: androidx.compose.runtime.MutableState<String>,
    val groups: androidx.compose.runtime.MutableState<List<Group>>,
    val groupId: androidx.compose.runtime.MutableState<String?>,
    val user: androidx.compose.runtime.MutableState<User?>,
)
