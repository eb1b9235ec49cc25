/*
 * Composes one row of an item list inside a layout node. The background argument uses
 * EventTypeColors.blueColor with 0.22f when the item id is in favoriteIds, and w0.r_2.g otherwise.
 * itemRow then receives the item, flags looked up by id, and ItemMenuAction wrappers for rename,
 * move, duplicate, delete and share. Nested rows also get a select toggle wired to onLoadMore.
 */
package app.documents

import com.elroria.app.data.Item
import app.ui.EventTypeColors
import common.ItemPairHandler
import composeutil.ComposeOutlines
import handlers.OpenItemHandler
import app.share.ContentLambda
import itemactions.ItemActionHandler
import itemutil.ContextUtil
import kotlin.jvm.internal.Lambda
import app.ui.items.SelectionState
import selection.showSelectToggle

class ItemRowContent2(
    private val favoriteIds: Set<String>,
    private val item: Item,
    private val selectedIds: Set<String>,
    private val expandedIds: Set<String>,
    private val showActions: Boolean,
    private val isNested: Boolean,
    private val parentNode: SelectionState?,
    private val children: ArrayList<Item>,
    private val onChildren: ContentLambda,
    private val hiddenIds: Set<String>,
    private val extraItems: ArrayList<Item>,
    private val onExtra: ItemPairHandler,
    private val onOpen: OpenItemHandler,
    private val onClose: ItemCloseHandler,
    private val searchText: String,
    private val showIcon: Boolean,
    private val onSelectItem: Function2<*, *, *>,
    private val showMore: Boolean,
    private val onRename: ItemEventHandler,
    private val onMove: ItemEventHandler,
    private val onDuplicate: ItemActionHandler,
    private val onDelete: ItemDeleteHandler,
    private val onShare: ItemActionHandler,
    private val onLoadMore: ItemActionHandler,
) : Lambda<Unit>(2), (Any?, Any?) -> Unit {

    override fun invoke(r: Any?, selectedId: Any?) {
        val composer = r as e0.r_2
        // When the change word masked with 0xb equals 2 and composer.H() is true, only
        // composer.V() runs and nothing is emitted. Example: 6 and 0xb gives 2, while 7 and 0xb
        // gives 3, so the body runs.
        if (((selectedId as Number).toInt() and 0xb) == 2 && composer.H()) {
            composer.V()
        } else {
            val modifier = androidx.compose.foundation.a_2.b(
                q0.l_2.a,
                if (favoriteIds.contains(item.id)) w0.r_2.b(
                    0.22f,
                    EventTypeColors.blueColor
                ) else w0.r_2.g, w0.F_2.a
            )
            composer.b0(733328855)
            val measurePolicy = M.o_2.c(q0.b_2.a, false, composer)
            composer.b0(-1323940314)
            val compositeKeyHash = composer.P
            val localMap = composer.q()
            val nodeFactory = L0.j_2.b
            val content = J0.W_2.i(modifier)
            if (composer.a !is e0.e_2) {
                e0.s_2.J()
            }
            composer.e0()
            if (composer.O) {
                composer.p(nodeFactory)
            } else {
                composer.q0()
            }
            e0.s_2.X(L0.j_2.f, composer, measurePolicy)
            e0.s_2.X(L0.j_2.e, composer, localMap)
            val setKeyHash = L0.j_2.g
            // The key hash is written only when composer.O is true or the value from composer.Q()
            // differs from the hash captured before the node, so an unchanged hash is not set
            // again.
            if (composer.O || composer.Q() != compositeKeyHash) {
                ComposeOutlines.setCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
            }
            ComposeOutlines.materializeModifier(0, content, e0.x0_2(composer), composer, 2058660585)
            val boxScope = androidx.compose.foundation.layout.b_2.a
            // showCard is false exactly for placeholder items.
            val showCard = !ContextUtil.isPlaceholder(item)
            val title = item.title
            // Selection and expansion, like favorites and hidden, are looked up by id.
            val selected = selectedIds.contains(item.id)
            val expanded = expandedIds.contains(item.id)
            // Kinds 10 to 15 all fall in ItemMenuAction's 1..19 range, so each of these actions
            // hands the whole item, not its id, to its handler.
            val renameAction = ItemMenuAction(onRename, item, 10)
            val moveAction = ItemMenuAction(onMove, item, 11)
            val duplicateAction = ItemMenuAction(onDuplicate, item, 12)
            val deleteAction = ItemMenuAction(onDelete, item, 13)
            val nested = isNested
            val parent = parentNode
            // A nested row hides the parent and turns the picker off. Otherwise the picker needs a
            // parent and at least two children. Example: not nested, parent set and one child
            // gives no picker; two children show it.
            val shownParent = if (nested) null else parent
            val showParentPicker = !nested && parent != null && children.size > 1
            val hidden = hiddenIds.contains(item.id)
            // A locked item never counts as matching, even when searchText fits it.
            val matches = ContextUtil.matchesQuery(item, searchText) && !ContextUtil.isLocked(item)
            val more = showMore
            // Without showMore no share action is built, and itemRow gets null in its place.
            val shareAction = if (more) ItemMenuAction(onShare, item, 14) else null
            itemRow(
                item, showCard, selected, expanded, showActions, renameAction,
                moveAction, duplicateAction, deleteAction, null, shownParent, showParentPicker,
                onChildren, hidden, false, extraItems, onExtra, onOpen,
                onClose, matches, showIcon, onSelectItem, shareAction, composer,
                8, 286720, 0, 512,
            )
            composer.b0(1635464020)
            if (nested) {
                // The toggle is shown only for nested rows. It still takes showMore as its first
                // argument, plus an onLoadMore action of kind 15 that passes the whole item.
                showSelectToggle(more, ItemMenuAction(onLoadMore, item, 15), boxScope.b(), composer, 0)
            }
            ComposeOutlines.endBox(composer, false, false, true, false)
            composer.u(false)
        }
    }
}
