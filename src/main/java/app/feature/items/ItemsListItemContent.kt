/*
 * Renders one lazy-list row as a full-width Box whose content comes from drawRing with the row
 * index and null.
 */
package app.feature.items

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.tags.drawRing

@Composable
internal fun LazyItemScope.ItemsListItemContent(index: Int) {
    Box(modifier = Modifier.fillMaxWidth()) {
        drawRing(index, null)
    }
}
