/*
 * Sends a grid cell to one of six content functions chosen by kind, after merging the incoming
 * flags with composer.h checks on the column and the row. render either calls composer.V() and
 * returns, or forwards the column, row, composer and recomputed flags. The companion holds one
 * shared instance per kind.
 */
package app.expense

import app.grid.GridColumn
import app.grid.GridRow
import app.outline.ComposeOutlines

class ExpenseSlotLambda(arity: Int, val kind: Int) :
    kotlin.jvm.internal.Lambda<Unit>(arity), Function4<Any?, Any?, Any?, Any?, Unit> {

    private fun render(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val column = p1 as GridColumn
        val row = p2 as GridRow
        val composer = p3 as e0.r_2
        val changed = ComposeOutlines.paramFlags(p4 as Number, column, "c", row, "r")
        // The column bits are added only when the 0xe bits of changed are zero: 4 or 2, depending
        // on composer.h(column). The row bits work the same way in 0x70, with 32 or 16.
        var dirty = if ((changed and 0xe) == 0) {
            (if (composer.h(column)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.h(row)) 32 else 16)
        }
        // With changed 128 and both checks false, dirty is 128 or 2 or 16 = 146, which matches, so
        // composer.H() decides. With changed 0, dirty is at most 36 and never 146, so the cell is
        // always drawn.
        if ((dirty and 0x2db) == 146 && composer.H()) {
            composer.V()
            return
        }
        // For dirty 146 this gives 2 or 0x40 or 16 = 82. Any kind above 4 falls to
        // sixthCellContent.
        val flags = (dirty and 0xe) or 0x40 or (dirty and 0x70)
        when (kind) {
            0 -> firstCellContent(column, row, composer, flags)
            1 -> secondCellContent(column, row, composer, flags)
            2 -> thirdCellContent(column, row, composer, flags)
            3 -> fourthCellContent(column, row, composer, flags)
            4 -> fifthCellContent(column, row, composer, flags)
            else -> sixthCellContent(column, row, composer, flags)
        }
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        render(p1, p2, p3, p4)
    }

    companion object {
        @JvmField
        val FIRST = ExpenseSlotLambda(4, 0)

        @JvmField
        val SECOND = ExpenseSlotLambda(4, 1)

        @JvmField
        val THIRD = ExpenseSlotLambda(4, 2)

        @JvmField
        val FOURTH = ExpenseSlotLambda(4, 3)

        @JvmField
        val FIFTH = ExpenseSlotLambda(4, 4)

        @JvmField
        val SIXTH = ExpenseSlotLambda(4, 5)
    }
}
