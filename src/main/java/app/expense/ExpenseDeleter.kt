/*
 * A remote expense is resolved and downloaded through the view model's api using both ids;
 * otherwise the syncer evicts by group id alone.
 */
package app.expense

import app.crew.snapshot.OfflineFileCache

internal class ExpenseDeleter(private val isRemote: Boolean, private val syncer: OfflineFileCache, private val viewModel: FilterController, private val groupId: String, private val expenseId: String) {
    suspend operator fun invoke() {
        if ((isRemote)) syncer.resolveAndDownload(viewModel.api, groupId, expenseId)
        else syncer.evict(groupId)
    }

}
