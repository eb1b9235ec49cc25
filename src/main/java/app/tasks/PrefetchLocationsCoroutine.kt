package app.tasks

import app.api.ItemType
import app.repository.ExpenseRepository
import app.repository.loadItems
import kotlinx.coroutines.CoroutineScope

// Loads the location items unless skipped or already cached; a failed load is ignored.
internal suspend fun CoroutineScope.PrefetchLocationsCoroutine(forced: Boolean, repository: ExpenseRepository) {
    // The loop runs at most once; each break ends the call early.
    while (true) {
        if (forced) {
            break
        }
        // A missing or empty location list counts as not cached.
        if ((repository.itemsByType.value[ItemType.LOCATION] as Collection<*>?)?.isNotEmpty() ?: false) {
            break
        }
        Result.runCatching { repository.loadItems(ItemType.LOCATION) }
        break
    }
}
