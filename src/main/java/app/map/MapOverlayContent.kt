package app.map

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.elroria.app.data.GroupLocation
import kotlin.collections.ArrayList

internal class MapOverlayContent(
    private val items: ArrayList<MapPin>,
    private val locations: List<GroupLocation>,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val elevation: Float,
    private val onDismiss: Pair<Modifier, Boolean>,
    private val changedFlags: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The changed argument is not used. The stored flags, with bit 1 set, are passed through
        // updateChangedFlags instead.
        MapContent(items, locations, onClick, modifier, enabled, elevation, onDismiss, composer, updateChangedFlags(changedFlags or 1))
    }
}
