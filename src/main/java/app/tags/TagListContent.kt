/*
 * Restart lambda for TagList: it stores every TagList argument plus the three flag words, and
 * invoke calls TagList again through the composer it receives. Both kinds make the same call; kind
 * only records which return path of TagList registered it. The first changed word is ORed with 1
 * before updateChangedFlags, the second goes through updateChangedFlags unchanged, and
 * defaultFlags is passed as stored.
 */
package app.tags

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class TagListContent(
    private val tags: List<String>,
    private val selectedTag: String?,
    private val onSelectTag: (String?) -> Unit,
    private val modifier: Modifier,
    private val suggestions: List<ScopeEntry>,
    private val onSuggestionSelect: (String) -> Unit,
    private val onClear: () -> Unit,
    private val onDismiss: (() -> Unit)?,
    private val expanded: Boolean,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val placeholder: String,
    private val contentPadding: PaddingValues,
    private val changedFlags: Int,
    private val secondChangedFlags: Int,
    private val defaultFlags: Int,
    private val kind: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    /**
     * The Int argument is never read; the flags come only from the captured fields, so each
     * restart reuses the words from the call that registered it.
     */
    override fun invoke(composer: Composer, int: Int) {
        when (kind) {
            0 -> {
                TagList(
                    tags,
                    selectedTag,
                    onSelectTag,
                    modifier,
                    suggestions,
                    onSuggestionSelect,
                    onClear,
                    onDismiss,
                    expanded,
                    enabled,
                    onClick,
                    placeholder,
                    contentPadding,
                    composer,
                    updateChangedFlags(changedFlags or 1),
                    updateChangedFlags(secondChangedFlags),
                    defaultFlags
                )
            }

            else -> {
                TagList(
                    tags,
                    selectedTag,
                    onSelectTag,
                    modifier,
                    suggestions,
                    onSuggestionSelect,
                    onClear,
                    onDismiss,
                    expanded,
                    enabled,
                    onClick,
                    placeholder,
                    contentPadding,
                    composer,
                    updateChangedFlags(changedFlags or 1),
                    updateChangedFlags(secondChangedFlags),
                    defaultFlags
                )
            }
        }
    }
}
