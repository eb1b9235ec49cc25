/*
 * Keeps the inputs for four unrelated composable bodies in one class. Each public constructor
 * fixes kind and fills only the fields its body reads, leaving the rest null or false, and each
 * body unwraps its fields with !!. Kind 0 shows a group header followed by either an empty-groups
 * message or a titled group list. Kind 1 shows a row with a clear icon and an animated action.
 * Kind 2 shows a padded area that launches an add-expense deep link for one group. Any other kind
 * shows an entry list drawn with a color taken from itemColors.
 */
package app.expense

import android.content.Context
import android.net.Uri
import app.actions.ItemCallback
import app.common.BoundAction
import app.groups.HeaderContent
import app.icons.IconContents
import app.links.DeepLinks
import app.links.GroupSummary
import app.list.ButtonContent
import app.strings.StringTable
import app.strings.Strings
import app.ui.AppTypography
import app.theme.Sections
import app.ui.Spacing
import app.widget.WidgetContent
import b0.L4_2
import b0.M4_2
import b0.h5

// Composable content; kind picks which of the four bodies runs.
class GroupScreenContent private constructor(
    private val kind: Int,
    private val groups: List<*>?,
    private val enabled: Boolean,
    private val addAction: K1.f?,
    private val onGroupClick: ItemCallback?,
    private val text: String?,
    private val onTextChange: ((String) -> Unit)?,
    private val showAction: Boolean,
    private val onAction: (() -> Unit)?,
    private val compact: Boolean,
    private val context: Context?,
    private val group: GroupSummary?,
    private val strings: StringTable?,
    private val itemColors: M4_2?,
    private val entries: List<*>?,
    private val state: h5?,
    private val selected: Boolean,
) : (e0.r_2, Int) -> Unit {

    /**
     * Kind 3, handled by the else branch; itemColors, entries, state and selected are read only
     * there.
     */
    constructor(itemColors: M4_2, entries: List<*>, state: h5, selected: Boolean) : this(
        3, null, false, null, null, null, null, false, null, false, null, null, null,
        itemColors, entries, state, selected,
    )

    /**
     * Kind 1; text decides both whether the clear icon appears and whether the action is visible.
     */
    constructor(text: String, onTextChange: (String) -> Unit, showAction: Boolean, onAction: () -> Unit) : this(
        1, null, false, null, null, text, onTextChange, showAction, onAction, false, null, null, null,
        null, null, null, false,
    )

    /**
     * Kind 0; enabled reaches both the header's HeaderContent and the list's P.J_2.
     */
    constructor(groups: List<*>, enabled: Boolean, addAction: K1.f, onGroupClick: ItemCallback) : this(
        0, groups, enabled, addAction, onGroupClick, null, null, false, null, false, null, null, null,
        null, null, null, false,
    )

    /**
     * Kind 2; compact sets the vertical padding and is also passed on to WidgetContent.
     */
    constructor(compact: Boolean, context: Context, group: GroupSummary, strings: StringTable) : this(
        2, null, false, null, null, null, null, false, null, compact, context, group, strings,
        null, null, null, false,
    )

    override fun invoke(composer: e0.r_2, changed: Int) {
        val modifier = q0.l_2.a
        when (kind) {
            0 -> {
                // Kinds 0 to 2 skip via V() only when changed masked with 0xb equals 2 and
                // composer.H() is true; any other bits run the body.
                if ((changed and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // The header section is drawn before the emptiness check, so it appears for an
                    // empty list as well.
                    Sections.Section(null, m0.f.b(composer, -714060441, HeaderContent(enabled, addAction!!)), composer, 48, 1)
                    val list = groups!!
                    // An empty list gets only emptyGroupsText, padded by Spacing.section and
                    // colored from the scheme's s. A non-empty one gets groupsHeaderText above the
                    // P.J_2 list section.
                    if (list.isEmpty()) {
                        composer.b0(-1759795374)
                        val emptyText = Strings.resolve(ExpenseComposables.emptyGroupsText, composer)
                        val style = AppTypography.body
                        val color = (composer.n(b0.C0_2.a) as b0.A0_2).s
                        L4_2.b(
                            emptyText, androidx.compose.foundation.layout.a_2.m(modifier, 0.0f, Spacing.section, 1), color, 0L, null,
                            null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 65528,
                        )
                        composer.u(false)
                    } else {
                        composer.b0(-1759467859)
                        ExpenseComposables.SectionHeader(Strings.resolve(ExpenseComposables.groupsHeaderText, composer), composer, 0)
                        Sections.Section(null, m0.f.b(composer, -1868104949, P.J_2(list, enabled, onGroupClick!!)), composer, 48, 1)
                        composer.u(false)
                    }
                }
            }
            1 -> {
                if ((changed and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // Row with an optional icon button and an animated action
                    val centerVertically = q0.b_2.k
                    composer.b0(693286680)
                    val measurePolicy = M.c0_2.a(M.j_2.a, centerVertically, composer)
                    composer.b0(-1323940314)
                    val keyHash = composer.P
                    val localMap = composer.q()
                    val constructor = L0.j_2.b
                    val skippable = J0.W_2.i(modifier)
                    if (composer.a !is e0.e_2) {
                        e0.s_2.J()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(constructor)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, measurePolicy)
                    e0.s_2.X(L0.j_2.e, composer, localMap)
                    val setKeyHash = L0.j_2.g
                    if (composer.O || composer.Q() != keyHash) {
                        C2.a_2.r(keyHash, composer, keyHash, setKeyHash)
                    }
                    C2.a_2.s(0, skippable, e0.x0_2(composer), composer, 2058660585)
                    composer.b0(-1068760448)
                    val value = text!!
                    // The clear icon is drawn only when b7.l_2.a1(value) is false; the action
                    // below uses the negation of the same call as its visible flag.
                    if (!b7.l_2.a1(value)) {
                        composer.b0(-1068758390)
                        val callback = onTextChange!!
                        val callbackChanged = composer.h(callback)
                        var remembered = composer.Q()
                        // BoundAction(8, callback) is rebuilt only when h reports the callback or
                        // Q returns the e0.m_2.a marker; otherwise the stored handler is reused.
                        if (callbackChanged || remembered == e0.m_2.a) {
                            remembered = BoundAction(8, callback)
                            composer.n0(remembered)
                        }
                        val onClick = remembered as () -> Unit
                        composer.u(false)
                        b0.y1_2.g(onClick, null, false, null, null, IconContents.clearIcon, composer, 196608, 30)
                    }
                    composer.u(false)
                    composer.b0(-1068751933)
                    // With showAction false the row holds at most the clear icon. With it true,
                    // the ButtonContent for onAction is handed to the animated container together
                    // with the visible flag and the enter and exit specs.
                    if (showAction) {
                        val visible = !b7.l_2.a1(value)
                        val enter = G.Q_2.e(null, 0.0f, 7).a(G.Q_2.c(null, 0.0f, 3))
                        val animationSpec = H.e_2.t(400.0f, null, 5)
                        val origin = w0.O_2.b
                        androidx.compose.animation.a_2.b(
                            visible, null, enter,
                            G.X(G.h0_2(null, null, null, G.c0_2(0.0f, origin, animationSpec), false, null, 55))
                                .a(G.Q_2.d(null, 3)),
                            null,
                            m0.f.b(composer, -548632009, ButtonContent(onAction!!, 1)),
                            composer,
                            1600518,
                        )
                    }
                    C2.a_2.u(composer, false, false, true, false)
                    composer.u(false)
                }
            }
            2 -> {
                if ((changed and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val background = F7.g_2.c(D.a_2.s(e2.n_2.b), e2.a_2(2131230923))
                    // compact sets the vertical padding to 6 instead of 9; horizontal padding is 0
                    // on both sides either way.
                    val vertical = if (compact) 6f else 9f
                    val horizontal = 0f
                    val padded = background.d(
                        m2.p_2(y5.b_2.Q(horizontal), y5.b_2.Q(vertical), y5.b_2.Q(horizontal), y5.b_2.Q(vertical)),
                    )
                    val groupId = group!!.id
                    val requestCode = DeepLinks.requestCode
                    // The group id is URI-encoded before it is joined to the link prefix, so
                    // reserved characters in the id stay inside the query value.
                    val link = C2.a_2.m("example://add-expense?type=group&group_id=", Uri.encode(groupId))
                    // The intent from DeepLinks.intentFor for that link is attached to the padded
                    // modifier, and WidgetContent fills the area using the same compact flag and
                    // strings.
                    b3.f.a(
                        D.a_2.m(padded, h2.f.a(DeepLinks.intentFor(context!!, link))),
                        m2.c_2.d,
                        m0.f.b(composer, 252107966, WidgetContent(compact, strings!!, 4)),
                        composer,
                        384,
                        0,
                    )
                }
            }
            else -> {
                // This branch masks changed with 3 instead of 0xb, so only its two lowest bits
                // decide skipping.
                if ((changed and 3) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val contentColor = b0.L0_2.a
                    // itemColors.f becomes the value given to b0.L0_2.a, which then wraps the
                    // P.J_2 content built from entries, state and selected.
                    val color = itemColors!!.f
                    e0.s_2.a(
                        contentColor.a(w0.r_2(color)),
                        m0.f.b(composer, -2018362505, P.J_2(3, entries!!, state!!, selected)),
                        composer,
                        48,
                    )
                }
            }
        }
    }
}
