/*
 * Wraps one of three composable calls as a single (Composer, Int) -> Unit object. Each constructor
 * records a kind and packs its ten arguments, in order, into one array, and invoke casts them back
 * by position. Kind 0 draws the drawer's components and kind 1 the selection list. Any other kind
 * passes its label, click handler and styling arguments on to b0.m2_2.b. Slot 9 of the array
 * always holds an Int, which invoke turns into the flags for the call, and the Composer given to
 * invoke is the one used.
 */
package app.campaign

import app.map.PickedLocation
import app.picker.PickerState
import app.selection.SelectionList
import com.elroria.app.data.CampaignDrawer
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MenuItemColors
import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/** Recomposition entry: each kind calls its composable again with the captured arguments. */
class CampaignScreenContent : (Composer, Int) -> Unit {
    /**
     * Picks the branch in invoke. The chosen constructor sets it once to 0, 1 or 2, and it never
     * changes.
     */
    private val kind: Int
    /**
     * Holds the constructor arguments in declaration order. The casts in invoke depend on these
     * positions, so reordering an arrayOf without matching the casts gives a ClassCastException.
     */
    private val fields: Array<Any?>

    constructor(
        drawer: CampaignDrawer,
        linked: SnapshotStateMap<String, String>,
        stepperValues: SnapshotStateMap<String, Int>,
        pickedLocation: SnapshotStateMap<*, PickedLocation>,
        isAuthenticated: Boolean,
        changeRequestReason: (String, Any) -> Unit,
        createRequest: (String, Any) -> Unit,
        updateRequests: (Any?) -> Unit,
        submitOrder: CampaignStateFunction,
        showCreateRequest: Int
    ) {
        // Here slot 9 is showCreateRequest, which invoke reads as the changed-flags value for
        // DrawerComponents.
        kind = 0
        fields = arrayOf(drawer, linked, stepperValues, pickedLocation, isAuthenticated, changeRequestReason, createRequest, updateRequests, submitOrder, showCreateRequest)
    }

    constructor(
        label: (Composer, Int) -> Unit,
        onClick: () -> Unit,
        modifier: Modifier,
        leadingContent: (Composer, Int) -> Unit,
        trailingContent: (Composer, Int) -> Unit,
        enabled: Boolean,
        colors: MenuItemColors,
        contentPadding: PaddingValues,
        interactionSource: MutableInteractionSource?,
        changed: Int
    ) {
        // This constructor is declared second but is numbered 2. invoke treats every kind other
        // than 0 and 1 alike, so the number only needs to differ from those two.
        kind = 2
        fields = arrayOf(label, onClick, modifier, leadingContent, trailingContent, enabled, colors, contentPadding, interactionSource, changed)
    }

    constructor(
        showAll: Boolean,
        entries: List<*>,
        selectedId: String?,
        options: List<*>,
        pickerState: PickerState,
        onSelect: (Any?) -> Unit,
        onChange: (Any?) -> Unit,
        onConfirm: () -> Unit,
        onDismiss: () -> Unit,
        changed: Int
    ) {
        kind = 1
        fields = arrayOf(showAll, entries, selectedId, options, pickerState, onSelect, onChange, onConfirm, onDismiss, changed)
    }

    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // ORing in 1 sets the lowest bit of the stored flags before updateChangedFlags
                // adjusts them for the restarted call. For example, a stored 0 becomes 1 and a
                // stored 6 becomes 7.
                val flags = updateChangedFlags((fields[9] as Int) or 1)
                val isAuthenticated = fields[4] as Boolean
                DrawerComponents(
                    fields[0] as CampaignDrawer,
                    fields[1] as SnapshotStateMap<String, String>,
                    fields[2] as SnapshotStateMap<String, Int>,
                    fields[3] as SnapshotStateMap<*, PickedLocation>,
                    isAuthenticated,
                    fields[5] as (String, Any) -> Unit,
                    fields[6] as (String, Any) -> Unit,
                    fields[7] as (Any?) -> Unit,
                    fields[8] as CampaignStateFunction,
                    composer,
                    flags
                )
            }
            1 -> {
                // Uses the same flag rule as kind 0. The casts follow the third constructor's
                // order, including the nullable selectedId.
                val flags = updateChangedFlags((fields[9] as Int) or 1)
                SelectionList(
                    fields[0] as Boolean,
                    fields[1] as List<*>,
                    fields[2] as String?,
                    fields[3] as List<*>,
                    fields[4] as PickerState,
                    fields[5] as (Any?) -> Unit,
                    fields[6] as (Any?) -> Unit,
                    fields[7] as () -> Unit,
                    fields[8] as () -> Unit,
                    composer,
                    flags
                )
            }
            else -> {
                // Reached for kind 2 and for any other value outside 0 and 1.
                val flags = updateChangedFlags((fields[9] as Int) or 1)
                b0.m2_2.b(
                    fields[0] as (Composer, Int) -> Unit,
                    fields[1] as () -> Unit,
                    fields[2] as Modifier,
                    fields[3] as (Composer, Int) -> Unit,
                    fields[4] as (Composer, Int) -> Unit,
                    fields[5] as Boolean,
                    fields[6] as MenuItemColors,
                    fields[7] as PaddingValues,
                    fields[8] as MutableInteractionSource?,
                    composer,
                    flags
                )
            }
        }
    }
}
