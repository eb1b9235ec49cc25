/*
 * Closes search on each call by hiding the search bar and then clearing the query.
 */
package app.norlavio

import androidx.compose.runtime.MutableState

/** 搜索栏关闭回调：收起搜索并清空查询。 */
internal class CloseSearchAction(
    val searchActive: MutableState<Boolean>,
    val searchQuery: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        searchActive.value = false
        searchQuery.value = ""
    }
}
