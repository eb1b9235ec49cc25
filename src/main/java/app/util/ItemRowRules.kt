package app.util

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elroria.app.data.Item

/** A row shows the reminder badge while its item has a reminder and is not done. */
fun hasStatusBadge(item: Item) = item.remindAt != null && !item.done

/** A row shows the place mark when its item has a place or a position. */
fun hasMarkerIcon(item: Item) = !item.place.isNullOrBlank() || (item.lat != null && item.lng != null)

/** What a list draws over its end. */
object ListOverlay {
    /** The space that ends a list, so that its last row clears the buttons over it. */
    @Composable
    fun tail() = Spacer(Modifier.height(80.dp))
}
