/*
 * Holds the bodies of many two-argument callbacks in one class. The three captured values and the
 * case number are fixed at construction. invoke picks one body by case number, casts the captured
 * values to the types that body expects, and runs it. Most bodies treat the first argument as a
 * composer and the second as a Number whose low bits decide whether composer.V() is called instead
 * of building content. Cases 2, 3 and 13 instead compute grid sizes and positions, reorder a list
 * of items, and update a group selection. Cases 24 and 25 run two private helpers, and a captured
 * value of the wrong type for the chosen case makes its cast throw ClassCastException.
 */
package app.share

import I.J0_2
import J0.W_2
import M.V_2
import M.c0_2
import M0.a0_2
import M0.j0_2
import actions.StateActionLambda
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import b0.A0_2
import b0.C0_2
import b0.L4_2
import b0.U0_2
import b0.g3_2
import b0.k5_2
import b0.l5_2
import b0.m2_2
import b0.w1_2
import b0.y1_2
import callbacks.CallbackStateLambda
import com.elroria.app.data.Festival
import com.elroria.app.data.Group
import com.elroria.app.data.Item
import com.elroria.app.data.PersonalExpense
import com.elroria.app.data.PlatformVersion
import com.elroria.app.share.ShareTargetActivity
import currency.CurrencyFormat
import details.DetailUi
import details.ItemButtons
import details.ItemClickLambda
import details.ItemModel
import details.LabelContentLambda
import details.PreferenceButtons
import details.PreferenceClickLambda
import dialogs.ConfirmClickLambda
import dialogs.ConfirmModel
import dialogs.GroupItemLambda
import entries.EntryButtons
import entries.EntryData
import entries.EntryModel
import expenses.ExpenseLabels
import expenses.ExpenseUi
import expenses.OptionClickLambda
import expenses.StateClickLambda
import festivals.CodeUi
import festivals.FestivalButtons
import festivals.FestivalModel
import festivals.FieldsSubmitLambda
import groups.GroupItemsModel
import groups.GroupItemsUi
import groups.GroupSelectionUpdate
import items.ExpenseEntry
import items.ItemListModel
import items.MoveItemTask
import main.AppModel
import main.HomeModel
import main.VersionButtons
import main.VersionModel
import pickers.PickerButtons
import state.ScreenState
import strings.StringIds
import strings.Strings
import theme.AppTextStyles
import theme.FieldsCallback
import theme.Spacing

/**
 * Two-argument lambda bodies gathered in one class; [caseIndex] selects the body that [invoke] runs.
 */
class ContentLambda(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?,
    @JvmField val caseIndex: Int,
) : kotlin.jvm.internal.m_2(2), T6.e_2 {

    /**
     * Puts the text in the second slot, not the first: ContentLambda("abc", a, b, 4) stores
     * firstArg = a, secondArg = "abc" and thirdArg = b. Cases 0, 4, 6, 10 and 16 read their string
     * from secondArg, so they get it from this parameter.
     */
    constructor(text: String, firstArg: Any?, thirdArg: Any?, caseIndex: Int) :
        this(firstArg, text, thirdArg, caseIndex)

    /**
     * Fixes caseIndex at 10, the row of character cells. The modifier goes to firstArg, the text
     * to secondArg and the optional click callback to thirdArg, which is where case 10 reads them.
     */
    constructor(modifier: q0.o_2, onClick: T6.a_2?, text: String) : this(modifier, text, onClick, 10)

    // Column whose content is followed by a centered box showing [thirdArg] in a provided text style.
    private fun columnWithStyledContent(first: Any?, second: Any?): Any? {
        // Reached from invoke when caseIndex is 24. first must be the composer and second a
        // Number, or the casts throw.
        val composer = first as e0.r_2
        // Only the lowest two bits are tested, unlike the 0xb mask in most of invoke. With second
        // = 6, 6 and 3 = 2, so if composer.H() is also true, V() runs and nothing below is built.
        // With second = 3 the test fails.
        if (((second as Number).toInt() and 3) == 2 && composer.H()) {
            composer.V()
        } else {
            val arrangement = M.j_2.g
            // Starts the column with arrangement M.j_2.g and alignment q0.b_2.m. The box later in
            // this helper is started inside it, after firstArg's content.
            composer.b0(-483455358)
            val modifierCompanion = q0.l_2.a
            val measurePolicy = M.t_2.a(arrangement, q0.b_2.m, composer)
            composer.b0(-1323940314)
            val compoundKey = composer.P
            val locals = composer.q()
            val nodeFactory = L0.j_2.b
            val skippableUpdate = W_2.i(modifierCompanion)
            // Checked once and reused for the box below. If composer.a is not an e0.e_2,
            // e0.s_2.J() runs and a NullPointerException ends the call before e0 is reached.
            val hasApplier = composer.a is e0.e_2
            if (!hasApplier) {
                e0.s_2.J()
                throw NullPointerException()
            }
            composer.e0()
            // composer.O picks the path: when true the node is created with p(nodeFactory),
            // otherwise q0() is called. The same flag also forces the compound-key update further
            // down.
            if (composer.O) {
                composer.p(nodeFactory)
            } else {
                composer.q0()
            }
            val setMeasurePolicy = L0.j_2.f
            e0.s_2.X(setMeasurePolicy, composer, measurePolicy)
            val setLocals = L0.j_2.e
            e0.s_2.X(setLocals, composer, locals)
            val setCompoundKey = L0.j_2.g
            // The key is written when composer.O is set, or when the value from Q() differs from
            // compoundKey, which was read from composer.P before the node was started.
            if (composer.O || composer.Q() != compoundKey) {
                C2.a_2.r(compoundKey, composer, compoundKey, setCompoundKey)
            }
            C2.a_2.s(0, skippableUpdate, e0.x0_2(composer), composer, 2058660585)
            // firstArg supplies the column's own content, called with this scope, the composer and
            // 6. It runs before the box is started, so its content comes first within the column.
            val columnScope = M.u_2.a
            (firstArg as T6.f).c(columnScope, composer, 6)
            // The box is aligned inside the column by columnScope.a with q0.b_2.o, then wrapped by
            // a_2.j with U0_2.a.
            val boxModifier = androidx.compose.foundation.layout.a_2.j(
                columnScope.a(modifierCompanion, q0.b_2.o),
                U0_2.a
            )
            composer.b0(733328855)
            // The box measure policy gets false here, whereas the final else branch of invoke
            // passes true for its box.
            val boxMeasurePolicy = M.o_2.c(q0.b_2.a, false, composer)
            composer.b0(-1323940314)
            val boxCompoundKey = composer.P
            val boxLocals = composer.q()
            val boxSkippableUpdate = W_2.i(boxModifier)
            // Reuses hasApplier from the column check; composer.a is not read a second time.
            if (!hasApplier) {
                e0.s_2.J()
                throw NullPointerException()
            }
            composer.e0()
            if (composer.O) {
                composer.p(nodeFactory)
            } else {
                composer.q0()
            }
            e0.s_2.X(setMeasurePolicy, composer, boxMeasurePolicy)
            e0.s_2.X(setLocals, composer, boxLocals)
            if (composer.O || composer.Q() != boxCompoundKey) {
                C2.a_2.r(boxCompoundKey, composer, boxCompoundKey, setCompoundKey)
            }
            C2.a_2.s(0, boxSkippableUpdate, e0.x0_2(composer), composer, 2058660585)
            // contentColor and textStyle are computed from the composer on each pass. They are
            // handed to y1_2.m together with a block that b0.c_2 builds from secondArg and
            // thirdArg.
            val contentColor = C0_2.d(26, composer)
            val textStyle = l5_2.a(composer.n(l5_2.a) as k5_2, 10)
            val trailingContent = thirdArg as m0.a_2
            val leadingContent = secondArg as T6.e_2
            y1_2.m(
                contentColor,
                textStyle,
                m0.f.b(composer, 1174914401, b0.c_2(leadingContent, trailingContent, 4)),
                composer,
                384
            )
            C2.a_2.u(composer, false, true, false, false)
            C2.a_2.u(composer, false, true, false, false)
        }
        // Both paths return G6.C_2.a, the same value invoke returns as unit.
        return G6.C_2.a
    }

    // Column with vertical padding and the modifier from [secondArg], filled by [thirdArg].
    private fun paddedColumn(first: Any?, second: Any?): Any? {
        // Reached from invoke for caseIndex 25, using the same two-bit test as
        // columnWithStyledContent.
        val composer = first as e0.r_2
        if (((second as Number).toInt() and 3) == 2 && composer.H()) {
            composer.V()
        } else {
            val verticalPadding = m2_2.c
            // Builds the modifier from firstArg outward. a_2.m applies m2_2.c as its second
            // padding value, a_2.o wraps that with 2, and T2.t_2.A0 adds secondArg. firstArg must
            // therefore be a q0.o_2 and secondArg a J0_2.
            val modifier = T2.t_2.A0(
                androidx.compose.foundation.layout.a_2.o(
                    androidx.compose.foundation.layout.a_2.m(firstArg as q0.o_2, 0.0f, verticalPadding, 1),
                    2
                ),
                secondArg as J0_2
            )
            composer.b0(-483455358)
            // Unlike columnWithStyledContent, this column uses arrangement M.j_2.c and has no
            // trailing box.
            val measurePolicy = M.t_2.a(M.j_2.c, q0.b_2.m, composer)
            composer.b0(-1323940314)
            val compoundKey = composer.P
            val locals = composer.q()
            val nodeFactory = L0.j_2.b
            val skippableUpdate = W_2.i(modifier)
            if (composer.a !is e0.e_2) {
                e0.s_2.J()
                throw NullPointerException()
            }
            composer.e0()
            if (composer.O) {
                composer.p(nodeFactory)
            } else {
                composer.q0()
            }
            e0.s_2.X(L0.j_2.f, composer, measurePolicy)
            e0.s_2.X(L0.j_2.e, composer, locals)
            val setCompoundKey = L0.j_2.g
            if (composer.O || composer.Q() != compoundKey) {
                C2.a_2.r(compoundKey, composer, compoundKey, setCompoundKey)
            }
            C2.a_2.s(0, skippableUpdate, e0.x0_2(composer), composer, 2058660585)
            // thirdArg is the sole content, called with the column scope, the composer and 6.
            val columnScope = M.u_2.a
            (thirdArg as T6.f).c(columnScope, composer, 6)
            C2.a_2.u(composer, false, true, false, false)
        }
        return G6.C_2.a
    }

    /**
     * first and second mean different things per case. Most cases expect a composer and a Number,
     * case 2 a density and constraints, case 3 an Item and a target id, and case 13 a group id and
     * a Boolean.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        // These four locals are evaluated before the when on every call, even for cases that do
        // not use them.
        val ltr = f1.l_2.Ltr
        val modifierCompanion: q0.o_2 = q0.l_2.a
        // When composer.Q() returns this exact object, a case builds a new value and stores it
        // with n0 instead of reusing what Q() returned.
        val empty = e0.m_2.a
        val unit = G6.C_2.a
        // Every branch yields unit except case 2, which returns an O.w_2. Any caseIndex not
        // listed, including negatives, falls to the final else.
        return when (caseIndex) {
            0 -> {
                val composer = first as e0.r_2
                // Mask 0xb keeps bits 0, 1 and 3. For second = 2 or 6 the result is 2, so if
                // composer.H() is true, V() runs. For second = 10 the result is 10, so content is
                // built. The same test opens most cases below.
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val intent = firstArg as Intent
                    // This b0 and the u(false) after the cached callback is read bracket the Q/n0
                    // lookup.
                    composer.b0(285560880)
                    val activity = thirdArg as ShareTargetActivity
                    // A0.L_2(activity, 10) builds a new callback when h(activity) returns true or
                    // the slot holds empty. Otherwise the stored callback from an earlier pass is
                    // reused.
                    val activityChanged = composer.h(activity)
                    var remembered = composer.Q()
                    if (activityChanged || remembered === empty) {
                        remembered = A0.L_2(activity, 10)
                        composer.n0(remembered)
                    }
                    val onFinish = remembered as T6.a_2
                    composer.u(false)
                    // The intent from firstArg and the string from secondArg are passed on with
                    // the cached callback.
                    D.a_2.g(intent, secondArg as String, onFinish, composer, 8)
                }
                unit
            }
            1 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // The three captured values are passed straight through; nothing is cached
                    // here.
                    j0_2.a(firstArg as M0.v_2, secondArg as a0_2, thirdArg as T6.e_2, composer, 72)
                }
                unit
            }
            2 -> {
                val density = first as f1.b_2
                // The constraints are unwrapped with .a and read with f1.a_2.h. A value equal to
                // Int.MAX_VALUE is rejected before any width is computed.
                val constraints = (second as f1.a_2).a
                if (f1.a_2.h(constraints) == Int.MAX_VALUE) {
                    throw IllegalArgumentException("LazyVerticalGrid's width should be bound by parent.")
                }
                val contentPadding = firstArg as V_2
                // The start and end paddings for Ltr are summed, converted with density.K and
                // subtracted from the width. With h(constraints) = 1080 and a converted padding of
                // 96, availableWidth is 984.
                val startPadding = androidx.compose.foundation.layout.a_2.f(contentPadding, ltr)
                val horizontalPadding = androidx.compose.foundation.layout.a_2.e(contentPadding, ltr) + startPadding
                val availableWidth = f1.a_2.h(constraints) - density.K(horizontalPadding)
                val arrangement = thirdArg as M.e_2
                // The arrangement's spacing is converted the same way. It is passed with
                // availableWidth to secondArg's a, which returns one size per column as a
                // List<Int>.
                val spacing = density.K(arrangement.a())
                @Suppress("UNCHECKED_CAST")
                val sizes = ((secondArg as O.c_2).a(density, availableWidth, spacing) as List<Int>).toIntArray()
                // positions has the same length as sizes and is filled in place by arrangement.c.
                // The two arrays are returned wrapped in O.w_2.
                val positions = IntArray(sizes.size)
                arrangement.c(density, availableWidth, sizes, ltr, positions)
                O.w_2(sizes, positions)
            }
            3 -> {
                // Case 3 is not composable: first is the dragged Item and second the id of the
                // item it was dropped on.
                val dragged = first as Item
                val targetId = second as String
                @Suppress("UNCHECKED_CAST")
                val items = firstArg as List<Item>
                // Both lookups match by id. If either index is -1, or both are the same, nothing
                // changes and no task is started.
                val fromIndex = items.indexOfFirst { it.id == dragged.id }
                val toIndex = items.indexOfFirst { it.id == targetId }
                if (fromIndex >= 0 && toIndex >= 0 && fromIndex != toIndex) {
                    // The captured list is copied, so firstArg itself is not modified.
                    val reordered = ArrayList<Item>(items)
                    // Removing first shifts later entries down, so the item lands at toIndex of
                    // the shortened list. In [A,B,C,D], dragging B (1) onto D (3) gives [A,C,D],
                    // then [A,C,D,B]. Dragging D (3) onto B (1) gives [A,B,C], then [A,D,B,C].
                    reordered.add(toIndex, reordered.removeAt(fromIndex))
                    val model = thirdArg as ItemListModel
                    // The reordered copy goes into MoveItemTask with the model, and the task is
                    // passed to d7.H_2.z together with secondArg.
                    val task = MoveItemTask(null, model, reordered)
                    d7.H_2.z(secondArg as d7.F_2, null, null, task, 3)
                }
                unit
            }
            4 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val keyboardOptions = U.V_2(0, 9, 0, 27)
                    // The field's modifier is firstArg passed through c_2.e with 1.0f.
                    val modifier = androidx.compose.foundation.layout.c_2.e(firstArg as q0.o_2, 1.0f)
                    composer.b0(-1596731182)
                    val onValueChange = thirdArg as T6.c_2
                    // G.P_2(8, ...) wraps the value-change callback. The wrapper is reused until
                    // h(onValueChange) returns true or the slot holds empty.
                    val callbackChanged = composer.h(onValueChange)
                    var remembered = composer.Q()
                    if (callbackChanged || remembered === empty) {
                        remembered = G.P_2(8, onValueChange)
                        composer.n0(remembered)
                    }
                    val onChange = remembered as T6.c_2
                    composer.u(false)
                    val label = ExpenseLabels.fieldLabel
                    // secondArg is the field's current text and ExpenseLabels.fieldLabel its
                    // label. keyboardOptions from above goes in its own slot.
                    g3_2.b(
                        secondArg as String, onChange, modifier, false, false, null, label, null, null, null, null,
                        null, null, false, null, keyboardOptions, null, true, 0, 0, null, null, null, composer,
                        1572864, 12779520, 0, 8224696
                    )
                }
                unit
            }
            5 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // Case 5 builds a column of up to three parts: a converted amount, the block
                    // from thirdArg's state, and a caption.
                    composer.b0(-483455358)
                    val modifier = q0.l_2.a
                    val measurePolicy = M.t_2.a(M.j_2.c, q0.b_2.m, composer)
                    composer.b0(-1323940314)
                    val compoundKey = composer.P
                    val locals = composer.q()
                    val nodeFactory = L0.j_2.b
                    val skippableUpdate = W_2.i(modifier)
                    if (composer.a !is e0.e_2) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(nodeFactory)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, measurePolicy)
                    e0.s_2.X(L0.j_2.e, composer, locals)
                    val setCompoundKey = L0.j_2.g
                    if (composer.O || composer.Q() != compoundKey) {
                        C2.a_2.r(compoundKey, composer, compoundKey, setCompoundKey)
                    }
                    C2.a_2.s(0, skippableUpdate, e0.x0_2(composer), composer, 2058660585)
                    // This b0 and the u(false) after the amount check enclose the optional text,
                    // so the calls around it are the same whether or not it is shown.
                    composer.b0(1990300927)
                    // The amount line appears only for a positive value: null, 0.0 or -3.0 skip
                    // it. A value of 12.5 is formatted by CurrencyFormat.format with secondArg and
                    // inserted into ExpenseUi.convertedAmount.
                    val amount = firstArg as Double?
                    if (amount != null && amount > 0.0) {
                        val formatArgs = arrayOfNulls<Any>(1)
                        val amountValue: Double = amount
                        formatArgs[0] = CurrencyFormat.format(secondArg as String, amountValue)
                        val text = Strings.format(ExpenseUi.convertedAmount, formatArgs, composer)
                        val titleStyle = AppTextStyles.title
                        L4_2.b(
                            text, null, (composer.n(C0_2.a) as A0_2).s, 0L, null, null, null, 0L, null, null, 0L,
                            0, false, 0, 0, null, titleStyle, composer, 0, 0, 65530
                        )
                    }
                    composer.u(false)
                    // e0.s_2.a receives the value from j0_2.k.a(ltr) together with
                    // StateContentLambda built from thirdArg's state and 15.
                    val layoutDirection = j0_2.k.a(ltr)
                    val state = thirdArg as e0.W_2
                    e0.s_2.a(layoutDirection, m0.f.b(composer, 768595357, StateContentLambda(state, 15)), composer, 48)
                    val caption = Strings.get(StringIds.conversionCaption, composer)
                    val captionStyle = AppTextStyles.caption
                    val captionColor = (composer.n(C0_2.a) as A0_2).s
                    // The caption uses the same color as the amount, read from C0_2.a.
                    // Spacing.small is the second of the four padding values given to a_2.n.
                    L4_2.b(
                        caption,
                        androidx.compose.foundation.layout.a_2.n(modifier, 0.0f, Spacing.small, 0.0f, 0.0f, 13),
                        captionColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, captionStyle,
                        composer, 0, 0, 65528
                    )
                    C2.a_2.u(composer, false, true, false, false)
                }
                unit
            }
            6 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(-483455358)
                    val modifier = q0.l_2.a
                    val measurePolicy = M.t_2.a(M.j_2.c, q0.b_2.m, composer)
                    composer.b0(-1323940314)
                    val compoundKey = composer.P
                    val locals = composer.q()
                    val nodeFactory = L0.j_2.b
                    val skippableUpdate = W_2.i(modifier)
                    if (composer.a !is e0.e_2) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(nodeFactory)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, measurePolicy)
                    e0.s_2.X(L0.j_2.e, composer, locals)
                    val setCompoundKey = L0.j_2.g
                    if (composer.O || composer.Q() != compoundKey) {
                        C2.a_2.r(compoundKey, composer, compoundKey, setCompoundKey)
                    }
                    C2.a_2.s(0, skippableUpdate, e0.x0_2(composer), composer, 2058660585)
                    // Same column shape as case 5, but the title is always shown. secondArg fills
                    // StringIds.titleWithValue and firstArg fills the caption's
                    // StringIds.captionWithValue.
                    val titleArgs = arrayOf<Any?>(secondArg as String)
                    L4_2.b(
                        Strings.format(StringIds.titleWithValue, titleArgs, composer), null, 0L, 0L, null, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, AppTextStyles.title, composer, 0, 0, 65534
                    )
                    val layoutDirection = j0_2.k.a(ltr)
                    val state = thirdArg as e0.W_2
                    // The middle block is StateContentLambda with 16, one higher than in case 5.
                    e0.s_2.a(layoutDirection, m0.f.b(composer, -2086741212, StateContentLambda(state, 16)), composer, 48)
                    val captionArgs = arrayOf<Any?>(firstArg as String)
                    val caption = Strings.format(StringIds.captionWithValue, captionArgs, composer)
                    val captionStyle = AppTextStyles.caption
                    val captionColor = (composer.n(C0_2.a) as A0_2).s
                    L4_2.b(
                        caption,
                        androidx.compose.foundation.layout.a_2.n(modifier, 0.0f, Spacing.small, 0.0f, 0.0f, 13),
                        captionColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, captionStyle,
                        composer, 0, 0, 65528
                    )
                    C2.a_2.u(composer, false, true, false, false)
                }
                unit
            }
            7 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(-1894059491)
                    // No key is checked here. The dismiss callback is built from thirdArg only
                    // when the slot holds empty, and the stored one is reused afterwards even if
                    // thirdArg changes.
                    var remembered = composer.Q()
                    if (remembered === empty) {
                        val state = thirdArg as e0.W_2
                        remembered = StateClickLambda(state, 6)
                        composer.n0(remembered)
                    }
                    val onDismiss = remembered as T6.a_2
                    composer.u(false)
                    // The PersonalExpense from secondArg goes in the fourth argument slot and the
                    // third is left null; case 8 fills these two slots the other way round.
                    ExpenseUi.ExpenseEditor(
                        firstArg as AppModel, null, null, secondArg as PersonalExpense, onDismiss, composer,
                        28672, 6
                    )
                }
                unit
            }
            8 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(1296551618)
                    var remembered = composer.Q()
                    if (remembered === empty) {
                        val state = thirdArg as e0.W_2
                        remembered = StateClickLambda(state, 25)
                        composer.n0(remembered)
                    }
                    val onDismiss = remembered as T6.a_2
                    composer.u(false)
                    // Here an ExpenseEntry fills the third slot and the fourth is null, with flag
                    // values 25088 and 10 instead of case 7's 28672 and 6.
                    ExpenseUi.ExpenseEditor(
                        firstArg as AppModel, null, secondArg as ExpenseEntry, null, onDismiss, composer, 25088, 10
                    )
                }
                unit
            }
            9 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val model = firstArg as FestivalModel
                    val festival = secondArg as Festival
                    val state = thirdArg as e0.W_2
                    // The click callback K1.f(model, festival, state, 15) is built on every pass
                    // rather than cached. FestivalButtons.content is the button's content.
                    y1_2.n(
                        K1.f(model, festival, state, 15), null, false, null, null, null, null, null, null,
                        FestivalButtons.content, composer, 805306368, 510
                    )
                }
                unit
            }
            10 -> {
                val composer = first as e0.r_2
                // The test is inverted here: content is built when the masked value is not 2 or
                // composer.H() is false, and that branch returns from invoke directly. Otherwise
                // the code falls through to V() below.
                if (((second as Number).toInt() and 0xb) != 2 || !composer.H()) {
                    // With a null thirdArg the row gets no click handling. Otherwise a_2.e wraps
                    // onClick around modifierCompanion, and the result is joined onto firstArg
                    // with l.
                    val onClick = thirdArg as T6.a_2?
                    val clickModifier = if (onClick != null) {
                        androidx.compose.foundation.a_2.e(7, onClick, modifierCompanion, false)
                    } else {
                        modifierCompanion
                    }
                    val modifier = (firstArg as q0.o_2).l(clickModifier)
                    // Children are spaced by Spacing.medium through M.j_2.g and aligned with
                    // q0.b_2.j.
                    val arrangement = M.j_2.g(Spacing.medium)
                    composer.b0(693286680)
                    val measurePolicy = c0_2.a(arrangement, q0.b_2.j, composer)
                    composer.b0(-1323940314)
                    val compoundKey = composer.P
                    val locals = composer.q()
                    val nodeFactory = L0.j_2.b
                    val skippableUpdate = W_2.i(modifier)
                    if (composer.a !is e0.e_2) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(nodeFactory)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, measurePolicy)
                    e0.s_2.X(L0.j_2.e, composer, locals)
                    val setCompoundKey = L0.j_2.g
                    if (composer.O || composer.Q() != compoundKey) {
                        C2.a_2.r(compoundKey, composer, compoundKey, setCompoundKey)
                    }
                    C2.a_2.s(0, skippableUpdate, e0.x0_2(composer), composer, 2058660585)
                    composer.b0(-1118162055)
                    // One cell per character of the text.
                    var index = 0
                    while (true) {
                        // secondArg is cast and its length read again on every iteration. "AB12"
                        // gives four cells, "A", "B", "1" and "2", each passed false; an empty
                        // string gives none.
                        val text = secondArg as String
                        if (index >= text.length) {
                            break
                        }
                        CodeUi.CharacterCell(text[index].toString(), false, composer, 48)
                        index++
                    }
                    C2.a_2.u(composer, false, false, true, false)
                    composer.u(false)
                    return unit
                }
                composer.V()
                unit
            }
            11 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(-1365886755)
                    // The click callback is keyed on pickerState only. The two states from
                    // secondArg and thirdArg are captured when it is built and are not compared on
                    // later passes.
                    val pickerState = firstArg as w1_2
                    val stateChanged = composer.h(pickerState)
                    var remembered = composer.Q()
                    if (stateChanged || remembered === empty) {
                        val state = thirdArg as e0.W_2
                        val otherState = secondArg as e0.W_2
                        remembered = K1.f(pickerState, otherState, state, 21)
                        composer.n0(remembered)
                    }
                    val onClick = remembered as T6.a_2
                    composer.u(false)
                    y1_2.n(
                        onClick, null, false, null, null, null, null, null, null, PickerButtons.content, composer,
                        805306368, 510
                    )
                }
                unit
            }
            12 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val group = firstArg as Group
                    val groupName = group.name
                    composer.b0(-245395930)
                    var remembered = composer.Q()
                    val state = thirdArg as e0.W_2
                    // The dismiss callback is built from thirdArg only when the slot holds empty.
                    // The action callback below is rebuilt whenever the model or the group
                    // changes.
                    if (remembered === empty) {
                        remembered = StateActionLambda(state, 16)
                        composer.n0(remembered)
                    }
                    val onDismiss = remembered as T6.a_2
                    composer.u(false)
                    composer.b0(-245393512)
                    val model = secondArg as GroupItemsModel
                    // Uses or, not ||, so both h calls are made on every pass even when the first
                    // returns true.
                    val inputsChanged = composer.h(model) or composer.h(group)
                    var rememberedAction = composer.Q()
                    if (inputsChanged || rememberedAction === empty) {
                        rememberedAction = GroupItemLambda(model, group, state, 1)
                        composer.n0(rememberedAction)
                    }
                    val onAction = rememberedAction as T6.g_2
                    composer.u(false)
                    // Only the group's name reaches the row, along with the two cached callbacks.
                    GroupItemsUi.GroupRow(groupName, onDismiss, onAction, composer, 48)
                }
                unit
            }
            13 -> {
                // Case 13 is not composable: first is the group id and second says whether it is
                // now selected.
                val groupId = first as String
                val selected = second as Boolean
                @Suppress("UNCHECKED_CAST")
                val groupIds = thirdArg as Set<String>
                // Both paths produce a new set. {a, b} with c selected gives {a, b, c}; {a, b}
                // with a deselected gives {b}. Adding an id already present, or removing an absent
                // one, leaves the contents unchanged.
                val updatedIds = if (selected) groupIds + groupId else groupIds - groupId
                val model = firstArg as GroupItemsModel
                val item = secondArg as Item
                // The new id set goes into GroupSelectionUpdate with the model and the item.
                // model.updateItems receives it along with the item wrapped by E0.c_2.t.
                model.updateItems(E0.c_2.t(item), GroupSelectionUpdate(updatedIds, model, item, null))
                unit
            }
            14 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else if ((firstArg as e0.Q0_2).value as Boolean) {
                    val model = secondArg as ConfirmModel
                    val state = thirdArg as e0.W_2
                    y1_2.n(
                        ConfirmClickLambda(model, state, 1), null, false, null, null, null, null, null, null,
                        EntryButtons.confirmContent, composer, 805306368, 510
                    )
                }
                unit
            }
            15 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val firstField = secondArg as e0.W_2
                    // The button is enabled only when the first field is not blank and the second
                    // has at least one character. "  " with "x" is disabled and "Ann" with "" is
                    // disabled. "Ann" with " " is enabled, because the second field is checked by
                    // length, not isBlank.
                    val firstFilled = !(firstField.value as String).isBlank()
                    val secondField = thirdArg as e0.W_2
                    val enabled = firstFilled && (secondField.value as String).length > 0
                    composer.b0(-2090353008)
                    val onSubmit = firstArg as T6.e_2
                    val callbackChanged = composer.h(onSubmit)
                    var remembered = composer.Q()
                    if (callbackChanged || remembered === empty) {
                        // firstArg must also be a FieldsCallback, because it is cast again here
                        // whenever the callback is rebuilt.
                        val callback = onSubmit as FieldsCallback
                        remembered = FieldsSubmitLambda(callback, firstField, secondField, 1)
                        composer.n0(remembered)
                    }
                    val onClick = remembered as T6.a_2
                    composer.u(false)
                    y1_2.n(
                        onClick, null, enabled, null, null, null, null, null, null, EntryButtons.submitContent,
                        composer, 805306368, 506
                    )
                }
                unit
            }
            16 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // firstArg and thirdArg are compared with equals. A match selects Y0.k.e for
                    // the text's font weight; any other pair selects Y0.k.c.
                    val fontWeight = if (firstArg == thirdArg) Y0.k.e else Y0.k.c
                    L4_2.b(
                        secondArg as String, null, 0L, 0L, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, null, composer, 0, 0, 131038
                    )
                }
                unit
            }
            17 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val model = firstArg as EntryModel
                    val entry = secondArg as EntryData
                    val state = thirdArg as e0.W_2
                    // Same shape as case 9: the K1.f callback is built on every pass with the
                    // entry and 27, and EntryButtons.entryContent is the content.
                    y1_2.n(
                        K1.f(model, entry, state, 27), null, false, null, null, null, null, null, null,
                        EntryButtons.entryContent, composer, 805306368, 510
                    )
                }
                unit
            }
            18 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val model = firstArg as VersionModel
                    val context = secondArg as Context
                    val version = thirdArg as PlatformVersion
                    // The callback is built from the model, context, version and 29, again without
                    // caching.
                    y1_2.n(
                        K1.f(model, context, version, 29), null, false, null, null, null, null, null, null,
                        VersionButtons.content, composer, 805306368, 510
                    )
                }
                unit
            }
            19 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // Only whether thirdArg is null is passed on, as hasGroup; the Group itself is
                    // not read.
                    val hasGroup = (thirdArg as Group?) != null
                    android.support.v4.media.session.b_2.d(
                        firstArg as HomeModel, secondArg as ScreenState, hasGroup, composer, 0
                    )
                }
                unit
            }
            20 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    composer.b0(-575265672)
                    val onClose = secondArg as T6.a_2
                    // The close callback is keyed on secondArg. When rebuilt, it is cast to H.O_2
                    // and combined with thirdArg's state in CallbackStateLambda.
                    val callbackChanged = composer.h(onClose)
                    var remembered = composer.Q()
                    if (callbackChanged || remembered === empty) {
                        val state = thirdArg as e0.W_2
                        val closeCallback = onClose as H.O_2
                        remembered = CallbackStateLambda(closeCallback, state, 12)
                        composer.n0(remembered)
                    }
                    val onDismiss = remembered as T6.a_2
                    composer.u(false)
                    DetailUi.DetailPanel(firstArg as AppModel, onDismiss, composer, 0)
                }
                unit
            }
            21 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val model = firstArg as ItemModel
                    val item = secondArg as Item
                    val state = thirdArg as e0.W_2
                    // ItemClickLambda is created on every pass from the model, item and state;
                    // nothing is stored with n0 in this case.
                    y1_2.n(
                        ItemClickLambda(model, item, state, 0), null, false, null, null, null, null, null, null,
                        ItemButtons.content, composer, 805306368, 510
                    )
                }
                unit
            }
            22 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val preferences = firstArg as SharedPreferences
                    val state = secondArg as e0.W_2
                    val context = thirdArg as Context
                    // PreferenceClickLambda gets the preferences, the state and the context, and
                    // is built on every pass like the cases above.
                    y1_2.n(
                        PreferenceClickLambda(preferences, state, context), null, false, null, null, null, null,
                        null, null, PreferenceButtons.content, composer, 805306368, 510
                    )
                }
                unit
            }
            23 -> {
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // One y1_2.d call per option, in list order; an empty list emits nothing. Each
                    // option gets its own b0 and u(false) pair and its own cached click callback.
                    @Suppress("UNCHECKED_CAST")
                    for (option in firstArg as List<String>) {
                        val label = m0.f.b(composer, -1196445450, LabelContentLambda(option, 3))
                        composer.b0(-548709202)
                        val onSelect = secondArg as T6.c_2
                        // Keyed on both onSelect and the option, with both h calls made because or
                        // does not short-circuit. The state from thirdArg is captured only when
                        // the callback is built.
                        val inputsChanged = composer.h(onSelect) or composer.h(option)
                        var remembered = composer.Q()
                        if (inputsChanged || remembered === empty) {
                            val state = thirdArg as e0.W_2
                            remembered = OptionClickLambda(onSelect, option, state, 2)
                            composer.n0(remembered)
                        }
                        val onClick = remembered as T6.a_2
                        composer.u(false)
                        y1_2.d(label, onClick, null, null, null, false, null, null, null, composer, 6, 508)
                    }
                }
                unit
            }
            // Cases 24 and 25 run the private helpers above, which use the two-bit mask instead of
            // 0xb.
            24 -> columnWithStyledContent(first, second)
            25 -> paddedColumn(first, second)
            else -> {
                // Reached for any caseIndex not matched above, such as 26 or -1, and uses the
                // two-bit mask like the helpers.
                val composer = first as e0.r_2
                if (((second as Number).toInt() and 3) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // The box modifier starts from modifierCompanion tagged with the string
                    // "Container". It then gets a draw modifier that G.r_2 builds from secondArg's
                    // padding and the size held in firstArg's state.
                    val containerModifier = androidx.compose.ui.layout.a_2.c(modifierCompanion, "Container")
                    // firstArg's value must be a v0.f; its a field is read once, on this pass.
                    val size = ((firstArg as e0.W_2).value as v0.f).a
                    val padding = secondArg as V_2
                    val modifier = androidx.compose.ui.draw.a_2.c(containerModifier, G.r_2(padding, 2, size))
                    composer.b0(733328855)
                    // This box passes true where columnWithStyledContent passes false.
                    val measurePolicy = M.o_2.c(q0.b_2.a, true, composer)
                    composer.b0(-1323940314)
                    val compoundKey = composer.P
                    val locals = composer.q()
                    val nodeFactory = L0.j_2.b
                    val skippableUpdate = W_2.i(modifier)
                    if (composer.a !is e0.e_2) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(nodeFactory)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, measurePolicy)
                    e0.s_2.X(L0.j_2.e, composer, locals)
                    val setCompoundKey = L0.j_2.g
                    if (composer.O || composer.Q() != compoundKey) {
                        C2.a_2.r(compoundKey, composer, compoundKey, setCompoundKey)
                    }
                    C2.a_2.s(0, skippableUpdate, e0.x0_2(composer), composer, 2058660585)
                    // thirdArg is the box's content, run through S2.a_2.s with the composer.
                    S2.a_2.s(thirdArg as T6.e_2, composer, 0, false, true)
                    // Two u(false) calls end this case instead of the C2.a_2.u call the other
                    // layouts use.
                    composer.u(false)
                    composer.u(false)
                }
                unit
            }
        }
    }
}
