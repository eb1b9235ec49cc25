/*
 * Draws one full-width location row of fixed height, bound to three location holders owned by the
 * caller. The shown value comes from valueState, a change callback writes the chosen location into
 * onChangeState, and a second callback sets actionState to null. caseIndex chooses a branch, but
 * each branch, including the fallback for any other index, makes the same call with the same
 * arguments.
 */
package app.feature.items

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.map.PickedLocation
import app.map.locationRow

/**
 * Row content for the selector; [caseIndex] picks which variant runs.
 */
class SelectorRowContent(
    val rowHeight: Dp,
    val valueState: MutableState<PickedLocation?>,
    val onChangeState: MutableState<PickedLocation?>,
    val actionState: MutableState<PickedLocation?>,
    val caseIndex: Int,
) {
    /**
     * The secondary constructor takes its arguments in a different order and fixes caseIndex at 3,
     * which matches no explicit branch and so reaches the final call.
     */
    constructor(
        valueState: MutableState<PickedLocation?>,
        onChangeState: MutableState<PickedLocation?>,
        rowHeight: Dp,
        actionState: MutableState<PickedLocation?>,
    ) : this(rowHeight, valueState, onChangeState, actionState, 3)

    @Composable
    operator fun invoke() {
        // Each matching branch returns right after its call, so only one row is drawn per
        // composition.
        if (caseIndex == 0) {
            locationRow(
                valueState.value,
                { location: PickedLocation? -> onChangeState.value = location },
                { actionState.value = null },
                Modifier.fillMaxWidth().height(rowHeight),
            )
            return
        }
        if (caseIndex == 1) {
            locationRow(
                valueState.value,
                { location: PickedLocation? -> onChangeState.value = location },
                { actionState.value = null },
                Modifier.fillMaxWidth().height(rowHeight),
            )
            return
        }
        if (caseIndex == 2) {
            locationRow(
                valueState.value,
                { location: PickedLocation? -> onChangeState.value = location },
                { actionState.value = null },
                Modifier.fillMaxWidth().height(rowHeight),
            )
            return
        }
        locationRow(
            valueState.value,
            { location: PickedLocation? -> onChangeState.value = location },
            { actionState.value = null },
            Modifier.fillMaxWidth().height(rowHeight),
        )
    }
}
