package app.documents

import b0.y1_2
import com.elroria.app.data.Item
import itemutil.ContextUtil
import kotlin.jvm.internal.Lambda
import menu.MenuDismissAction

class ItemMenuContent(
    private val onDismiss: Function0<*>,
    private val showEditable: Boolean,
    private val item: Item,
    private val showDelete: Boolean,
    private val inSelection: Boolean,
    private val items: List<Item>,
    private val onDetails: Function0<*>?,
    private val showShare: Boolean,
    private val onRemove: Function0<*>?,
    private val menuState: e0.W_2,
    private val onSelectItem: Function2<*, *, *>,
    private val onToggleItem: Function2<*, *, *>,
    private val onCopy: Function1<*, *>,
    private val onCopyAll: Function1<*, *>,
) : Lambda<Unit>(3), T6.f {

    /**
     * Runs once per composition of the menu and emits its entries in a fixed order: dismiss,
     * select, per-item targets and copy, details, then remove.
     */
    override fun c(scope: Any?, composer: Any?, intValue: Any?): Any {
        val r = composer as e0.r_2
        val changed = (intValue as Number).toInt()
        // 0x51 is 81, so this holds only when bit 4 is set and bits 0 and 6 are clear. For
        // example, 16 passes but 17 does not. In that case r.V() runs and no entries are emitted.
        if ((changed and 0x51) == 16 && r.H()) {
            r.V()
        } else {
            // Every r.b0 below is closed by an r.u(false) on every path, so the open and close
            // calls stay balanced whichever branches run.
            val dismissText = ItemMenuComposables.dismissText
            r.b0(593749916)
            val onDismiss = this.onDismiss
            val dismissChanged = r.h(onDismiss)
            var rememberedDismiss = r.Q()
            val empty = e0.m_2.a
            val menuState = this.menuState
            // The dismiss action is rebuilt only when onDismiss changed or nothing was stored yet.
            // Otherwise the stored instance is reused.
            if (dismissChanged || rememberedDismiss === empty) {
                rememberedDismiss = MenuDismissAction(onDismiss, menuState, 1)
                r.n0(rememberedDismiss)
            }
            val dismissAction = rememberedDismiss as Function0<*>
            r.u(false)
            y1_2.d(dismissText, dismissAction, null, null, null, false, null, null, null, r, 6, 508)
            r.b0(593758372)
            val showEditable = this.showEditable
            val item = this.item
            if (showEditable) {
                val placeholder = ContextUtil.isPlaceholder(item)
                val onSelectItem = this.onSelectItem
                // A placeholder item gets the select entry (kind 0) only when showDelete is set. A
                // non-placeholder item always gets the alternate select entry (kind 1).
                if (placeholder) {
                    r.b0(1226680495)
                    if (showDelete) {
                        y1_2.d(
                            ItemMenuComposables.selectText, SelectItemAction(onSelectItem, item, menuState, 0),
                            null, null, null, false, null, null, null, r, 6, 508
                        )
                    }
                    // This closes the group opened at 1226680495 even when showDelete is false and
                    // nothing was emitted.
                    r.u(false)
                } else {
                    r.b0(1226990681)
                    y1_2.d(
                        ItemMenuComposables.selectAlternateText, SelectItemAction(onSelectItem, item, menuState, 1),
                        null, null, null, false, null, null, null, r, 6, 508
                    )
                    r.u(false)
                }
            }
            r.u(false)
            val inSelection = this.inSelection
            val onToggleItem = this.onToggleItem
            val items = this.items
            // Outside selection, one entry is emitted per item with no filtering, followed by a
            // single copy entry. Inside selection, copy-all comes first and the list is filtered.
            if (!inSelection) {
                r.b0(1227278547)
                r.b0(593781912)
                for (target in items) {
                    y1_2.d(
                        m0.f.b(r, -2071091252, ItemNameLabel(target, 0)),
                        TargetItemAction(onToggleItem, item, target, menuState, 0),
                        null, null, null, false, null, null, null, r, 6, 508
                    )
                }
                // This closes the loop group 593781912. The outer group 1227278547 is closed at
                // the next r.u(false).
                r.u(false)
                y1_2.d(
                    ItemMenuComposables.copyText, CopyItemAction(onCopy, item, menuState, 0),
                    null, null, null, false, null, null, null, r, 6, 508
                )
                r.u(false)
            } else {
                r.b0(1227935995)
                y1_2.d(
                    ItemMenuComposables.copyAllText, CopyItemAction(onCopyAll, item, menuState, 1),
                    null, null, null, false, null, null, null, r, 6, 508
                )
                // Every item except the one whose id is this item's parent id.
                val others = ArrayList<Item>()
                for (candidate in items) {
                    // All candidates whose id equals item.parentId are dropped, so duplicates are
                    // dropped too. If no id matches, every item stays.
                    if (candidate.id != item.parentId) {
                        others.add(candidate)
                    }
                }
                for (target in others) {
                    y1_2.d(
                        m0.f.b(r, -398876907, ItemNameLabel(target, 1)),
                        TargetItemAction(onToggleItem, item, target, menuState, 1),
                        null, null, null, false, null, null, null, r, 6, 508
                    )
                }
                r.u(false)
            }
            r.b0(593824458)
            val onDetails = this.onDetails
            // With a null onDetails no details entry appears. The remembered action follows the
            // same rebuild rule as dismiss, using kind 3.
            if (onDetails != null) {
                val detailsText = ItemMenuComposables.detailsText
                r.b0(1314212986)
                val detailsChanged = r.h(onDetails)
                var rememberedDetails = r.Q()
                if (detailsChanged || rememberedDetails === empty) {
                    rememberedDetails = MenuDismissAction(onDetails, menuState, 3)
                    r.n0(rememberedDetails)
                }
                val detailsAction = rememberedDetails as Function0<*>
                r.u(false)
                // This is the only entry with an icon. Its flags are 3078 and 500 instead of 6 and
                // 508, and 500 differs from 508 only in bit 3.
                y1_2.d(
                    detailsText, detailsAction, null, ItemMenuComposables.detailsIcon, null, false,
                    null, null, null, r, 3078, 500
                )
            }
            r.u(false)
            // The remove entry is gated by showShare, and its action wraps onRemove with kind 2.
            if (showShare) {
                val removeText = ItemMenuComposables.removeText
                r.b0(593839486)
                val onRemove = this.onRemove
                val removeChanged = r.h(onRemove)
                var rememberedRemove = r.Q()
                if (removeChanged || rememberedRemove === empty) {
                    rememberedRemove = MenuDismissAction(onRemove, menuState, 2)
                    r.n0(rememberedRemove)
                }
                val removeAction = rememberedRemove as Function0<*>
                r.u(false)
                y1_2.d(removeText, removeAction, null, null, null, false, null, null, null, r, 6, 508)
            }
        }
        return Unit
    }
}
