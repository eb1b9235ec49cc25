package app.home

import app.repository.Tab

class MenuActions(
    private val host: MainViewModel,
) {
    // ── User menu ────────────────────────────────────────────────────────────
    fun openUserMenu() = host.openPanel(PanelKey.USER_MENU)

    // ── Picker ───────────────────────────────────────────────────────────────
    fun clearPicker() { host.pickerState.value = null }

    /**
     * Same destination as resetAndOpenUserSettings, but pendingReset is left unchanged.
     */
    fun openUserSettings() =
        host.navigateWithoutArgs(ChatType.USER_SETTINGS)

    // ── Group ────────────────────────────────────────────────────────────────
    fun openGroupPicker() =
        host.openPanel(PanelKey.GROUP_PICKER)
    fun openJoinGroup() =
        host.navigateWithoutArgs(ChatType.JOIN_GROUP)
    fun openCreateGroup() =
        host.navigateWithoutArgs(ChatType.CREATE_GROUP)

    // ── Search ───────────────────────────────────────────────────────────────
    fun toggleSearch() {
        // Closing search also clears the query; opening leaves the query unchanged.
        if (host.searchActive.value) {
            host.searchActive.value = false
            host.searchQuery.value = ""
        } else {
            host.searchActive.value = true
        }
    }

    // ── Add / swap sheets
    fun showSheet() { host.sheetVisible.value = true }

    // ── Sheet ────────────────────────────────────────────────────────────────────
    fun showSheetAgain() { host.sheetVisible.value = true }

    // ── Dialogs
    fun resetAndOpenUserSettings() {
        // Cleared first, so the flag is already false when the settings screen opens.
        host.pendingReset.value = false
        host.navigate(ChatType.USER_SETTINGS, emptyMap())
    }

    fun currentTab(): Tab = host.selectedTab.value
}
