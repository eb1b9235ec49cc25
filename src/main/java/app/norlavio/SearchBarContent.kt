/*
 * Renders either the search field or a selection toolbar, choosing by kind at composition. Kind 0
 * reads searchQuery as text and closes through CloseSearchAction. Every other kind reads
 * searchQuery as a set, shows its size, and offers one action that clears the set and one that
 * opens search.
 */
package app.norlavio

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.items.showSelectToggle
import app.ui.search._BackGesture

/**
 * 按 kind 区分的 @Composable 片段：
 *  - kind 0：AnimatedVisibility 内的搜索栏，[searchQuery] 为查询文本
 *  - 其他：列表项内的选择栏，[searchQuery] 为已选集合
 */
internal class SearchBarContent(
    val kind: Int,
    val searchQuery: MutableState<*>,
    val searchActive: MutableState<Boolean>,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(
        scope: Any,
    ) {
        when (kind) {
            0 -> {
                // These generic casts are unchecked, so a state with the wrong element type passes
                // here and fails only when its value is read as a String or a Set.
                val query = searchQuery as MutableState<String>
                _BackGesture(
                    query.value,
                    remember(query) { { v: String -> query.value = v } },
                    ShellSlots.searchBar,
                    false,
                    null,
                    remember(searchActive, query) {
                        CloseSearchAction(searchActive, query)
                    },
                    true,
                )
            }
            else -> {
                val selection = searchQuery as MutableState<Set<*>>
                showSelectToggle(
                    selection.value.size,
                    remember { { selection.value = emptySet<Any?>() } },
                    remember { { searchActive.value = true } },
                    null,
                )
            }
        }
    }
}
