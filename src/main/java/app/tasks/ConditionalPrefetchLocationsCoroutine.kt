package app.tasks

import app.api.ItemType
import app.repository.ExpenseRepository
import app.repository.loadItems
import kotlinx.coroutines.CoroutineScope

// Loads the location items only when enabled, not skipped and not yet cached; a failed load is ignored.
internal suspend fun CoroutineScope.ConditionalPrefetchLocationsCoroutine(
    forced: Boolean,
    enabled: Boolean,
    repository: ExpenseRepository,
) {
    // The loop runs at most once; each break ends the call early.
    while (true) {
        // When forced is true the load is skipped even if enabled is true.
        if (forced) {
            break
        }
        if (!enabled) {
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
