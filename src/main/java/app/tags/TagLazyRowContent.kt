/*
 * Builds the LazyRow items for the tag bar in a fixed order: an optional search item, one item per
 * suggestion, an optional bell item, then one item per tag. Each item has a string key with a
 * group-specific prefix or fixed name, so items from different groups never share a key.
 */
package app.tags

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance
import app.common.CommonItemContent
import kotlin.jvm.internal.Lambda

class TagLazyRowContent(
    private val onDismiss: (() -> Unit)?,
    private val suggestions: List<ScopeEntry>,
    private val expanded: Boolean,
    private val tags: List<String>,
    private val onSuggestionSelect: (String) -> Unit,
    private val placeholder: String,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val selectedTag: String?,
    private val onSelectTag: (String?) -> Unit,
    private val onClear: () -> Unit
) : Lambda<Unit>(1), (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        if (onDismiss != null) {
            lazyListScope.item(
                "__tag_search__",
                null,
                composableLambdaInstance(1916262732, true, TagItemContent(onDismiss, 0))
            )
        }

        // Suggestion ids must be unique within the list, because each one becomes a key and
        // LazyRow needs every key once.
        for (scope in suggestions) {
            lazyListScope.item(
                "scope:${scope.id}",
                null,
                composableLambdaInstance(-248536388, true, CommonItemContent(6, scope, onSuggestionSelect))
            )
        }

        // The bell item is added only when expanded is true, and it is the only user of
        // placeholder, onClick and enabled.
        if (expanded) {
            lazyListScope.item(
                "__tag_bell__",
                null,
                composableLambdaInstance(-1343327372, true, BellItemContent(1, placeholder, onClick, enabled))
            )
        }

        // Each tag string must appear once in tags, since the tag text itself forms the key.
        for (tag in tags) {
            lazyListScope.item(
                "tag:$tag",
                null,
                composableLambdaInstance(327955646, true, G.j_2(tag, selectedTag, onSelectTag, onClear, 1))
            )
        }
    }
}
