/*
 * Switches the repository to groupId, ignoring any failure, then clears the screen's loading flag
 * and redraws the screen.
 */
package app.car

class GroupLoadCoroutine(
    private val screen: GroupsScreen,
    private val groupId: String,
) {
    suspend fun run() {
        runCatching { screen.repository.switchGroup(groupId) }
        screen.loading = false
        screen.invalidate()
    }
}
