package app.tasks

import app.api.ItemType
import app.analytics.AnalyticsHub
import com.elroria.app.data.Item
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class CompleteTaskJob(
    private val viewModel: TasksViewModel,
    private val item: Item,
    private val signedOff: List<String>,
    private val userId: String,
    private val notifyGroup: Boolean
) {
    suspend fun run(scope: CoroutineScope) {
        val groupId = viewModel.repository.currentGroupId.value
        // signedOff holds the sign-offs from before this toggle, so this is true when the user is
        // adding a sign-off. For example, ["a"] with user "b" gives true.
        val targetDone = !signedOff.contains(userId)

        val result = runCatching {
            viewModel.repository.setDone(item.id, targetDone, groupId)
        }

        if (result.isSuccess) {
            AnalyticsHub.broadcastEvent(
                "task_completed",
                mapOf(
                    "item_type" to item.type,
                    "on" to targetDone.toString(),
                    "signoff" to "personal"
                )
            )

            if (notifyGroup) {
                // notifyGroup is true only when every required member has signed off.
                viewModel.notifier.dismissItem(item.id)
            }

            // Reload tasks; a failure here is ignored.
            runCatching {
                viewModel.repository.fetchItemsOfType(ItemType.TASK)
            }
            // Overrides are cleared after the reload attempt, even if it failed, so the optimistic
            // value stays visible until then.
            viewModel.taskState.update {
                it.copy(
                    overrides = it.overrides - item.id,
                    ownerOverrides = it.ownerOverrides - item.id
                )
            }
            viewModel.syncItems()
        }

        // On failure drop the optimistic state for this item.
        if (result.exceptionOrNull() != null) {
            viewModel.taskState.update {
                it.copy(
                    overrides = it.overrides - item.id,
                    ownerOverrides = it.ownerOverrides - item.id
                )
            }
            // Undoes the selection that toggleDone made optimistically.
            viewModel.selectedIdsState.update { it - item.id }
        }
    }
}
