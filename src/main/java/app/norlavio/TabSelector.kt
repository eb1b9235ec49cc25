/*
 * Handles tab taps: a tab that differs from the current one becomes selected, search is closed and
 * its query cleared, and a refresh then starts through selectTabCoroutine.
 */
package app.norlavio

import androidx.compose.runtime.MutableState
import repository.Category as AppTab
import app.repository.ExpenseRepository as CrewRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 顶层 Tab 选择回调：切换到新 Tab 时收起搜索、清空查询，并在 [scope] 中启动 [selectTabCoroutine]。
 */
internal class TabSelector(
    val kind: Int,
    val selectedTab: MutableState<AppTab>,
    val scope: CoroutineScope,
    val searchActive: MutableState<Boolean>,
    val searchQuery: MutableState<String>,
    val repository: CrewRepository,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?) {
        val t = p as AppTab
        // Tapping the current tab again does nothing, so repeat taps neither reset search nor
        // start another refresh. The state writes happen before the launch.
        if (t != selectedTab.value) {
            selectedTab.value = t
            searchActive.value = false
            searchQuery.value = ""
            scope.launch { selectTabCoroutine(repository, t) }
        }
    }
}
