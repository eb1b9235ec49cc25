package app.style

import androidx.compose.ui.graphics.Color
import app.ui.tagColors
import com.elroria.app.data.Item

/** An item icon's tint: the item's colour tag, else the icon's own colour. */
fun itemTint(item: Item): Color = item.color?.let { tagColors[it] } ?: Color.Unspecified
