/*
 * Kinds 0 and 1 both pass content and modifier to IndexedItem; any other fillMaxWidth value shows
 * DefaultItem, ignoring content.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun IndexedContent(fillMaxWidth: Int, content: Int, modifier: Modifier) {
    when (fillMaxWidth) {
        0 -> IndexedItem(content, modifier)
        1 -> IndexedItem(content, modifier)
        else -> DefaultItem(modifier)
    }
}
