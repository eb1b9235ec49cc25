/*
 * Sends one createGroupExpense request through the controller's api with the stored group id,
 * title and participant list, and adds no handling of its own.
 */
package app.expense

internal class GroupExpenseCreator(private val filterController: FilterController, private val groupId: String,
                                   private val title: String, private val participants: List<String>) {
    // Failures, including cancellation, are passed on to the caller.
    suspend operator fun invoke() {
        runCatching {
            filterController.api.createGroupExpense(groupId = groupId, title = title, participants = participants)
        }.getOrThrow()
    }

}
