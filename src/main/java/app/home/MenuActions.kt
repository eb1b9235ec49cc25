/*
 * Wraps MainViewModel calls for the home screen's menus. Pickers open and close through
 * setActivePicker, screens open through navigate with a sheet key, and search and sheet visibility
 * are set by writing the host's flags directly.
 */
package app.home

import home.SheetKey as ChatType
import repository.Category as Tab

class MenuActions(
    private val host: MainViewModel,
) {
    // ── User menu ────────────────────────────────────────────────────────────
    fun openUserMenu() = host.setActivePicker(EventItem.USER_MENU)

    // ── Picker ───────────────────────────────────────────────────────────────
    fun clearPicker() { host.setActivePicker(null) }

    /**
     * Uses navigate's default arguments; resetAndOpenUserSettings passes an explicit empty map
     * instead.
     */
    fun openUserSettings() =
        host.navigate(ChatType.USER_SETTINGS)

    // ── Group ────────────────────────────────────────────────────────────────
    fun openGroupPicker() =
        host.setActivePicker(EventItem.GROUP_PICKER)
    fun openJoinGroup() =
        host.navigate(ChatType.JOIN_GROUP)
    fun openCreateGroup() =
        host.navigate(ChatType.CREATE_GROUP)

    // ── Search ───────────────────────────────────────────────────────────────
    fun toggleSearch() {
        // Closes search through closeSearch when input is active; otherwise sets _inputActive to
        // true directly.
        if (host.inputActive.value) {
            host.closeSearch()
        } else {
            host._inputActive.value = true
        }
    }

    // ── Add / swap sheets
    fun showSheet() { host.sheetVisible.value = true }

    // ── Sheet ────────────────────────────────────────────────────────────────────
    fun showSheetAgain() { host.sheetVisible.value = true }

    // ── Dialogs
    fun resetAndOpenUserSettings() {
        // Clears pendingReset before opening user settings.
        host.pendingReset.value = false
        host.navigate(ChatType.USER_SETTINGS, emptyMap())
    }

    /**
     * Reads the selected tab from the host at call time.
     */
    fun currentTab(): Tab = host.selectedTab.value
}
