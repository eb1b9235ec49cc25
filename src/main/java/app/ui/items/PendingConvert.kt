package app.ui.items

import com.elroria.app.data.Item

/** Confirmation state for converting one item to folder/group. */
internal data class PendingConvert(val item: Item, val toGroup: Boolean, val cascadeCount: Int = 0)
