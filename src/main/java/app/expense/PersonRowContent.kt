/*
 * Draws one expense entry as a clickable row inside a box, with an icon, a title and caption
 * column, the formatted amount and a dropdown menu. The shared selected state drives the menu. A
 * remembered action on the row click and a remembered dismiss action both act on it, and the menu
 * content receives it along with onClick and onLongClick. Box, Row and Column are each emitted the
 * same way: open groups, create or reuse a node, apply measure policy, locals and key hash, then
 * run the modifier content. Every start is closed in reverse order before the next sibling is
 * emitted.
 */
package app.expense

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.components.MenuItemsContent
import app.ui.AppTextStyles
import app.ui.Dimens
import app.theme.ThemedIcons
import app.util.CurrencyFormatter
import b0.L4_2
import kotlin.jvm.internal.Lambda

class PersonRowContent(
    private val enabled: Boolean,
    private val selected: MutableState<Boolean>,
    private val entry: ExpenseEntry,
    private val tint: Long,
    private val label: String,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Masking changed with 0xb decides skipping. Values 2 or 6 mask to 2 and skip when the
        // composer is skipping, while 3 or 7 mask to 3 and always compose the row again.
        if (changed and 0xb == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Box
            composer.startReplaceableGroup(733328855)
            val modifier = Modifier
            val boxPolicy = M.o_2.c(q0.b_2.a, false, composer)
            composer.startReplaceableGroup(-1323940314)
            val boxHash = composer.compoundKeyHash
            val boxLocals = composer.currentCompositionLocalMap
            val nodeConstructor = L0.j_2.b
            val boxContent = J0.W_2.i(modifier)
            // The applier check is done once and reused for the row and column nodes below.
            val hasApplier = composer.applier is Applier<*>
            if (!hasApplier) {
                e0.s_2.J()
            }
            composer.startReusableNode()
            // A new node is created only while inserting, the first time this slot is composed;
            // later passes reuse the existing node so its state survives.
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = L0.j_2.f
            e0.s_2.X(setMeasurePolicy, composer, boxPolicy)
            val setLocals = L0.j_2.e
            e0.s_2.X(setLocals, composer, boxLocals)
            val setKeyHash = L0.j_2.g
            // The key hash is written only on insertion or when it differs from the remembered
            // value, so unchanged rows skip that update.
            if (composer.inserting || composer.rememberedValue() != boxHash) {
                composer.updateRememberedValue(boxHash)
                composer.apply(boxHash, setKeyHash)
            }
            boxContent.invoke(e0.x0_2(composer), composer, 0)
            composer.startReplaceableGroup(2058660585)

            val rowAlignment = q0.b_2.k
            val fillWidth = androidx.compose.foundation.layout.c_2.e(modifier, 1.0f)
            composer.startReplaceableGroup(-2068044957)
            var openMenu = composer.rememberedValue()
            val empty = Composer.Empty
            val menuState = selected
            // Remembered once per group and built over selected, so the row click acts on the same
            // state that later supplies the menu's expanded value.
            if (openMenu == empty) {
                openMenu = StateToggleAction(menuState, 17)
                composer.updateRememberedValue(openMenu)
            }
            val onRowClick = openMenu as () -> Unit
            composer.endReplaceableGroup()
            val rowClick = ExpenseDefaults.rowClick
            // The row's own click is onRowClick, built with enabled and ExpenseDefaults.rowClick
            // and padded by Dimens.rowPadding; the onClick constructor argument reaches only the
            // menu.
            val rowModifier = androidx.compose.foundation.layout.a_2.m(
                androidx.compose.foundation.a_2.g(fillWidth, enabled, onRowClick, rowClick, 46),
                0.0f, Dimens.rowPadding, 1
            )

            // Row
            composer.startReplaceableGroup(693286680)
            val rowPolicy = M.c0_2.a(M.j_2.a, rowAlignment, composer)
            composer.startReplaceableGroup(-1323940314)
            val rowHash = composer.compoundKeyHash
            val rowLocals = composer.currentCompositionLocalMap
            val rowContent = J0.W_2.i(rowModifier)
            if (!hasApplier) {
                e0.s_2.J()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                // Row and column reuse the box's node constructor and setters, differing only in
                // measure policy, locals and modifier content.
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            e0.s_2.X(setMeasurePolicy, composer, rowPolicy)
            e0.s_2.X(setLocals, composer, rowLocals)
            if (composer.inserting || composer.rememberedValue() != rowHash) {
                composer.updateRememberedValue(rowHash)
                composer.apply(rowHash, setKeyHash)
            }
            rowContent.invoke(e0.x0_2(composer), composer, 0)
            composer.startReplaceableGroup(2058660585)

            // Settlement entries get a different icon; both icons are tinted with tint.
            ThemedIcons.Icon(
                if (entry.isSettlement) F7.d_2.A() else b3.f.q(), tint, null, 0.0f, false, composer, 0, 28
            )
            C7.a_2.d(composer, androidx.compose.foundation.layout.c_2.n(modifier, Dimens.iconSpacing))
            // The weight must be positive, and 1.0 passes, so the column takes the width left
            // between the icon and the amount.
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight 1.0; must be greater than zero".toString())
            }
            val weight = LayoutWeightElement(F7.g_2.h(1.0f, Float.MAX_VALUE), true)

            // Column
            composer.startReplaceableGroup(-483455358)
            val columnPolicy = M.t_2.a(M.j_2.c, q0.b_2.m, composer)
            composer.startReplaceableGroup(-1323940314)
            val columnHash = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalMap
            val columnContent = J0.W_2.i(weight)
            if (!hasApplier) {
                e0.s_2.J()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            e0.s_2.X(setMeasurePolicy, composer, columnPolicy)
            e0.s_2.X(setLocals, composer, columnLocals)
            if (composer.inserting || composer.rememberedValue() != columnHash) {
                composer.updateRememberedValue(columnHash)
                composer.apply(columnHash, setKeyHash)
            }
            columnContent.invoke(e0.x0_2(composer), composer, 0)
            composer.startReplaceableGroup(2058660585)

            val titleStyle = AppTextStyles.titleStyle
            val entryTitle = entry.title
            L4_2.b(
                entryTitle, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null,
                titleStyle, composer, 0, 3072, 57342
            )
            val captionStyle = AppTextStyles.captionStyle
            // The caption colour is read from a composition local on each composition instead of
            // being a fixed value.
            val captionColor = (composer.consume(b0.C0_2.a) as b0.A0_2).s
            L4_2.b(
                label, null, captionColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null,
                captionStyle, composer, 0, 3072, 57338
            )
            // These four calls close the column in reverse order of opening, so the amount text
            // that follows is a sibling of the column inside the row.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()

            val amount = entry.amount
            // The amount is formatted with the entry's own currency.
            L4_2.b(
                CurrencyFormatter.format(entry.currency, amount), null, 0L, 0L, null, null, null, 0L, null, null,
                0L, 0, false, 0, 0, null, AppTextStyles.amountStyle, composer, 0, 0, 65534
            )
            // Closing the row here places the menu below inside the box, beside the row rather
            // than within it.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()

            // Reading menuState.value during composition makes a change to selected recompose this
            // row with the new expanded value.
            val expanded = menuState.value
            composer.startReplaceableGroup(-2068020380)
            var closeMenu = composer.rememberedValue()
            // Built once per group like the opening action, but with mode 18, and passed as the
            // dismiss handler.
            if (closeMenu == empty) {
                closeMenu = StateToggleAction(menuState, 18)
                composer.updateRememberedValue(closeMenu)
            }
            val onDismiss = closeMenu as () -> Unit
            composer.endReplaceableGroup()
            b0.y1_2.c(
                expanded, onDismiss, null, 0L, null, null,
                m0.f.b(composer, 710922742, MenuItemsContent(onClick, onLongClick, menuState, 3)),
                composer, 1572912
            )
            // Closes the box; each end call pairs with a start at the top of this branch.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        }
    }
}
