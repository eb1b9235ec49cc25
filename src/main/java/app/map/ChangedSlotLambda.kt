/*
 * Restarts several small composables after recomposition. Each instance captures two arguments,
 * the caller's changed flags and a mode, and each invocation calls the chosen composable again
 * with the same composer. Modes 2 to 4 all reach the same row function, and any mode above 5 falls
 * through to the attendee chips.
 */
package app.map

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.home.AppStateStore
import app.home.OverlayRequest
import app.tasks.AgendaRows

/** Restart lambda: re-invokes the composable selected by [mode] with the captured arguments. */
class ChangedSlotLambda(
    private val slotA: AppStateStore,
    private val slotB: OverlayRequest,
    private val flags: Int,
    private val mode: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed value is not read. Every branch rebuilds the flags from the
        // captured ones with bit 0 set and passes them through updateChangedFlags, so a captured 6
        // becomes 7 before the call.
        when (mode) {
            0 -> LocationShareScreen(
                slotA,
                slotB,
                composer,
                updateChangedFlags(flags or 1),
            )
            1 -> AgendaRows.Status(
                slotA,
                slotB,
                composer,
                updateChangedFlags(flags or 1),
            )
            2 -> AgendaRows.StatusOptionRow(
                slotA,
                slotB,
                composer,
                updateChangedFlags(flags or 1),
            )
            3 -> AgendaRows.StatusOptionRow(
                slotA,
                slotB,
                composer,
                updateChangedFlags(flags or 1),
            )
            4 -> AgendaRows.StatusOptionRow(
                slotA,
                slotB,
                composer,
                updateChangedFlags(flags or 1),
            )
            5 -> AgendaRows.AttendeeChips(
                slotA,
                slotB,
                composer,
                updateChangedFlags(flags or 1),
            )
            else -> AgendaRows.AttendeeChips(
                slotA,
                slotB,
                composer,
                updateChangedFlags(flags or 1),
            )
        }
    }
}
