/*
 * Requests a group's items by the group's id, passing the optional note and a fixed "all"
 * argument.
 */
package app.repository

import app.api.CrewApi
import app.api.Group

class GroupExpensesCall(
    private val group: Group,
    private val note: String?,
) {
    suspend operator fun invoke(api: CrewApi) =
        api.getItems(group.id, note, "all")
}
