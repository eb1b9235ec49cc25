/*
 * Captures every argument of one itemRow call so the call can run later as a two-argument lambda.
 * invoke casts its first argument to e0.r_2 and calls itemRow with all the captured values, that
 * composer and the four flag words. The second argument of invoke is never read.
 */
package app.documents

import com.elroria.app.data.Item
import kotlin.jvm.internal.Lambda
import app.ui.items.SelectionState

class ItemMenuBody(
    private val item: Item,
    private val showEditable: Boolean,
    private val showDelete: Boolean,
    private val showCopy: Boolean,
    private val showShare: Boolean,
    private val onEdit: Function0<*>,
    private val onDelete: Function0<*>,
    private val onShare: Function0<*>,
    private val onDetails: Function0<*>,
    private val menuColors: q0.o_2?,
    private val tooltipConfig: SelectionState?,
    private val isSelected: Boolean,
    private val onSelect: Function2<*, *, *>,
    private val showIcon: Boolean,
    private val showLabel: Boolean,
    private val items: List<Item>,
    private val onItemAction: Function2<*, *, *>,
    private val onCopyText: Function1<*, *>,
    private val onCopyAll: Function1<*, *>,
    private val showDivider: Boolean,
    private val showBadge: Boolean,
    private val onExtra: Function2<*, *, *>,
    private val selectedId: Function0<*>?,
    private val flagsA: Int,
    private val flagsB: Int,
    private val flagsC: Int,
    private val flagsD: Int,
) : Lambda<Unit>(2), (Any?, Any?) -> Unit {

    override fun invoke(r: Any?, changed: Any?) {
        val composer = r as e0.r_2
        // Only flagsA gets its lowest bit set before e0.s_2.Z. flagsB and flagsC pass through
        // e0.s_2.Z unchanged, and flagsD reaches itemRow exactly as stored.
        val i = e0.s_2.Z(flagsA or 1)
        val i1 = e0.s_2.Z(flagsB)
        val i2 = e0.s_2.Z(flagsC)
        itemRow(
            item, showEditable, showDelete, showCopy, showShare, onEdit,
            onDelete, onShare, onDetails, menuColors, tooltipConfig, isSelected,
            onSelect, showIcon, showLabel, items, onItemAction, onCopyText,
            onCopyAll, showDivider, showBadge, onExtra, selectedId, composer,
            i, i1, i2, flagsD,
        )
    }
}
