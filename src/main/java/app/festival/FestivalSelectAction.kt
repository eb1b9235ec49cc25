/*
 * Writes a festival selection into shared state. Kind 0 stores the Festival object; other kinds
 * toggle a stored id string between this festival's id and null.
 */
package app.festival

import com.elroria.app.data.Festival
import androidx.compose.runtime.MutableState

class FestivalSelectAction(
    private val kind: Int,
    private val festival: Festival,
    private val selectedState: MutableState<Any?>,
) {
    operator fun invoke() {
        selectedState.value = when (kind) {
            0 -> festival
            // tapping the selected festival again clears the selection
            else -> if (selectedState.value as String? == festival.id) null else festival.id
        }
    }
}
