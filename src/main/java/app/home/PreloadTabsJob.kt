/*
 * Preloads every ItemType tab through the owner's getDevice repository, then the current group if
 * one is set; each failure is ignored.
 */
package app.home

import app.api.ItemType

class PreloadTabsJob(
    private val owner: AppStateStore,
) {

    suspend operator fun invoke() {
        val repo = owner.getDevice()
        ItemType.entries.forEach { tab ->
            runCatching { repo.preloadTab(tab) }
        }
        repo.currentGroupId.value?.let { gid ->
            runCatching { repo.preloadGroup(gid) }
        }
    }

}
