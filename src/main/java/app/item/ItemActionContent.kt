/*
 * Composable content that renders itemScreen when kind is 0 and itemActions for any other kind,
 * using the captured store and item. The incoming bits are ignored, and flags with bit 0 set go
 * through Z.
 */
package app.item

import androidx.compose.runtime.Composer
import app.home.AppStateStore
import com.elroria.app.data.Item

internal class ItemActionContent(
    private val stateHolder: AppStateStore,
    private val item: Item,
    private val flags: Int,
    private val kind: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(
        p1: Composer?,
        bits: Int,
    ) {
        val composed = e0.s_2.Z(flags or 1)
        when (kind) {
            0 -> itemScreen(stateHolder, item, p1, composed)
            else -> itemActions(stateHolder, item, p1, composed)
        }
    }
}
