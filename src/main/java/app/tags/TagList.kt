/*
 * Composable that shows tags and suggestions in a horizontally scrolling row spaced by
 * Dimens.chipSpacing. It first resolves defaulted parameters from defaultFlags, then either emits
 * nothing when there is nothing to show, or hands the resolved values to TagLazyRowContent inside
 * a LazyRow. Both paths close the restart group by registering a TagListContent that calls TagList
 * again with the same values.
 */
package app.tags

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.common.Dimens

val TagListDefault: ComposableLambda = TagComposables.defaultContent

fun TagList(
    tags: List<String>,
    selectedTag: String?,
    onSelectTag: (String?) -> Unit,
    modifier: Modifier,
    suggestions: List<ScopeEntry>,
    onSuggestionSelect: (String) -> Unit,
    onClear: () -> Unit,
    onDismiss: (() -> Unit)?,
    expanded: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    placeholder: String,
    contentPadding: PaddingValues,
    composer: Composer,
    changedFlags: Int,
    secondChangedFlags: Int,
    defaultFlags: Int
) {
    // This start call is paired with an endRestartGroup on each of the two return paths below;
    // dropping either one would leave the group unbalanced.
    composer.startRestartGroup(676944375)
    // Each set bit of defaultFlags means the caller left that parameter at its default.
    val actualModifier: Modifier = if ((defaultFlags and 0x8) != 0) Modifier else modifier
    // For defaultFlags 0x18 both modifier and suggestions fall back, to Modifier and an empty
    // list.
    val actualSuggestions: List<ScopeEntry> = if ((defaultFlags and 0x10) != 0) emptyList() else suggestions
    val actualOnSuggestionSelect: (String) -> Unit =
        if ((defaultFlags and 0x20) != 0) SemanticsClearer.stringIdentity else onSuggestionSelect
    // Unset Booleans default to false; bits 0x40 and 0x80 are never tested, so onClear and
    // onDismiss are always used exactly as passed.
    val actualExpanded = if ((defaultFlags and 0x100) != 0) false else expanded
    val actualEnabled = if ((defaultFlags and 0x200) != 0) false else enabled
    val actualOnClick: () -> Unit = if ((defaultFlags and 0x400) != 0) EmptyAction.noOpAction else onClick
    val actualPlaceholder = if ((defaultFlags and 0x800) != 0) "" else placeholder
    val actualContentPadding = if ((defaultFlags and 0x1000) != 0) PaddingValues(0.dp) else contentPadding

    // With no tags, no suggestions and expanded false, the row is left out entirely, even when
    // onDismiss is set; the restart scope is still registered, so a later recomposition with data
    // can draw it.
    if (tags.isEmpty() && actualSuggestions.isEmpty() && !actualExpanded) {
        composer.endRestartGroup()?.updateScope(
            TagListContent(
                tags,
                selectedTag,
                onSelectTag,
                actualModifier,
                actualSuggestions,
                actualOnSuggestionSelect,
                onClear,
                onDismiss,
                actualExpanded,
                actualEnabled,
                actualOnClick,
                actualPlaceholder,
                actualContentPadding,
                changedFlags,
                secondChangedFlags,
                defaultFlags,
                0
            )
        )
        return
    }

    // This call passes onDismiss on, so the search item is emitted when a dismiss callback is given.
    LazyRow(
        actualModifier,
        null,
        actualContentPadding,
        false,
        Arrangement.spacedBy(Dimens.chipSpacing),
        null,
        null,
        false,
        TagLazyRowContent(
            onDismiss,
            actualSuggestions,
            actualExpanded,
            tags,
            actualOnSuggestionSelect,
            actualPlaceholder,
            actualEnabled,
            actualOnClick,
            selectedTag,
            onSelectTag,
            onClear
        ),
        composer,
        ((changedFlags shr 9) and 0xe) or (secondChangedFlags and 0x380),
        234
    )

    // The restart scope captures the resolved values rather than the raw ones, with kind 1 instead
    // of the early path's 0.
    composer.endRestartGroup()?.updateScope(
        TagListContent(
            tags,
            selectedTag,
            onSelectTag,
            actualModifier,
            actualSuggestions,
            actualOnSuggestionSelect,
            onClear,
            onDismiss,
            actualExpanded,
            actualEnabled,
            actualOnClick,
            actualPlaceholder,
            actualContentPadding,
            changedFlags,
            secondChangedFlags,
            defaultFlags,
            1
        )
    )
}
