/*
 * Function object that renders MapContent when given a Composer and change flags. The constructor
 * captures every MapContent argument plus a precomputed flag value. invoke wraps those arguments
 * in a composable lambda and calls it directly through the ComposableLambda interface.
 */
package app.map

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.elroria.app.data.GroupLocation
import kotlin.collections.ArrayList

internal class MapOverlayContent(
    private val items: ArrayList<MiniMapPin>,
    private val locations: List<GroupLocation>,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val elevation: Dp,
    private val onDismiss: Pair<Double, Double>?,
    private val changedFlags: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The changed argument is not used. The stored flags, with bit 1 set, are passed instead.
        val content: @Composable () -> Unit = { MapContent(items, locations, onClick, modifier, enabled, elevation, onDismiss) }
        (content as ComposableLambda).invoke(composer, changedFlags or 1)
    }
}
