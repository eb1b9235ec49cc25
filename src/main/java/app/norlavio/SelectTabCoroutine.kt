/*
 * Refreshes the repository for a newly selected tab; runCatching discards any thrown error.
 */
package app.norlavio

import repository.Category as AppTab
import app.repository.ExpenseRepository as CrewRepository

/** 切换顶层 Tab 后的异步调用；失败被忽略。 */
internal suspend fun selectTabCoroutine(repository: CrewRepository, tab: AppTab) {
    runCatching {
        repository.refreshTab(tab)
    }
}
