/*
 * Holds one three-argument callable whose c method branches on kind, and each branch reuses the
 * five stored fields with its own meaning. The secondary constructors fix kind to 0, 1 or 3 and
 * route their arguments into subject, extra, firstState and secondState; kind 2 and the default
 * branch are reachable only through the primary constructor. Kinds 0, 1, 3 and the default emit UI
 * through the composer passed as o1 and return Unit. Kind 2 rewrites a text selection and returns
 * whether it applied. Callers must pass arguments of the types each branch casts to, or those
 * casts throw ClassCastException.
 */
package app.auth

import androidx.compose.foundation.layout.LayoutWeightElement
import app.common.ViewModelCallbackLambda
import app.fields.ToggleIconLambda
import app.list.ListAction
import app.list.ListContentLambda
import app.list.ListStates
import app.menu.ItemMenuAction
import app.menu.ItemMenuTexts
import app.rows.RowActionIcons
import app.rows.RowActionLambda
import app.theme.BrandColors
import app.theme.Dimens
import app.theme.EmptyStates
import app.theme.Radii
import app.theme.StatusColors
import app.theme.TextStyles
import b0.L4_2
import b0.g3_2
import b0.y1_2
import com.elroria.app.data.Item

/**
 * Shared lambda body for several call sites; [kind] picks which body runs:
 * 0 the sign-in sheet, 1 the titled list sheet, 2 the text selection update,
 * 3 the item menu entries, anything else the list section content.
 */
class SheetContentLambda(
    @JvmField val subject: Any?,
    @JvmField val flag: Boolean,
    @JvmField val extra: Any?,
    @JvmField val secondState: Any?,
    @JvmField val firstState: Any?,
    @JvmField val kind: Int
) : kotlin.jvm.internal.Lambda<Any?>(3), T6.f {

    /**
     * Kind 0: viewModel becomes subject, focusRequester goes to extra, uiState to secondState and
     * passwordVisible to firstState. Branch 0 reads them back in those roles and casts secondState
     * to e0.Q0_2.
     */
    constructor(
        viewModel: AuthViewModel,
        focusRequester: u0.j_2,
        uiState: e0.W_2,
        passwordVisible: e0.W_2,
        flag: Boolean
    ) : this(viewModel, flag, focusRequester, uiState, passwordVisible, 0)

    /**
     * Kind 1: title is stored as subject and titles as extra. Each state lands in the field of the
     * same name, so firstState feeds the first row action and secondState the second.
     */
    constructor(
        title: String,
        titles: List<*>,
        flag: Boolean,
        firstState: e0.W_2,
        secondState: e0.W_2
    ) : this(title, flag, titles, secondState, firstState, 1)

    /**
     * Kind 3: item becomes subject and extraState goes to extra, which only the first menu entry
     * uses. secondState feeds only the second entry, which appears when flag is true.
     */
    constructor(
        flag: Boolean,
        item: Item,
        firstState: e0.W_2,
        extraState: e0.W_2,
        secondState: e0.W_2
    ) : this(item, flag, extraState, secondState, firstState, 3)

    /**
     * Arguments depend on kind. For 0, 1 and the default, o is a layout scope, o1 the composer and
     * o2 an Int of change bits. For 3, o is the close callback. For 2, o and o1 are offsets and o2
     * is the isSelected Boolean. Every branch returns Unit except kind 2, which returns a Boolean.
     */
    override fun c(o: Any?, o1: Any?, o2: Any?): Any? {
        val modifier = q0.l_2.a
        val unit = G6.C_2.a
        when (kind) {
            0 -> {
                val columnScope = o as M.u_2
                val composer = o1 as e0.r_2
                val changed = (o2 as Number).toInt()
                // Skip test: with changed = 16, 16 and 0x51 is 16, so when composer.H() is also
                // true only composer.V() runs and nothing below is emitted. With changed = 17, 17
                // and 0x51 is 17, so the sheet is always built.
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    val columnModifier = androidx.compose.foundation.layout.a_2.n(
                        androidx.compose.foundation.layout.a_2.m(
                            androidx.compose.foundation.layout.c_2.e(modifier, 1.0f),
                            Dimens.screenPadding,
                            0.0f,
                            2
                        ),
                        0.0f,
                        0.0f,
                        0.0f,
                        Dimens.bottomPadding,
                        7
                    )
                    // Column holding the whole sheet
                    composer.b0(-483455358)
                    // The column policy is computed from M.j_2.c and q0.b_2.m before the node is
                    // set up, then handed to e0.s_2.X together with setMeasurePolicy below.
                    val columnPolicy = M.t_2.a(M.j_2.c, q0.b_2.m, composer)
                    composer.b0(-1323940314)
                    // columnKey is read from composer.P before the node is created and later
                    // compared with composer.Q(). C2.a_2.r runs only on a mismatch or when
                    // composer.O is true.
                    val columnKey = composer.P
                    val columnLocals = composer.q()
                    val nodeConstructor = L0.j_2.b
                    val columnContent = J0.W_2.i(columnModifier)
                    // hasApplier is computed once here and reused by the row block further down,
                    // so both layouts run the same e0.s_2.J() check.
                    val hasApplier = composer.a is e0.e_2
                    if (!hasApplier) {
                        e0.s_2.J()
                    }
                    composer.e0()
                    // composer.O selects between composer.p(nodeConstructor) and composer.q0();
                    // the row block repeats the same choice.
                    if (composer.O) {
                        composer.p(nodeConstructor)
                    } else {
                        composer.q0()
                    }
                    val setMeasurePolicy = L0.j_2.f
                    e0.s_2.X(setMeasurePolicy, composer, columnPolicy)
                    val setLocals = L0.j_2.e
                    e0.s_2.X(setLocals, composer, columnLocals)
                    val setCompositeKey = L0.j_2.g
                    if (composer.O || composer.Q() != columnKey) {
                        C2.a_2.r(columnKey, composer, columnKey, setCompositeKey)
                    }
                    // The title, fields, message line, submit button and secondary row are all
                    // emitted after this call and before the two C2.a_2.u calls that end this
                    // branch.
                    C2.a_2.s(0, columnContent, e0.x0_2(composer), composer, 2058660585)
                    // The title uses colour field q and the subtitle field s of the b0.A0_2 read
                    // through colorScheme; the info message below reuses s.
                    val title = D3.p_2.a(AuthStrings.sheetTitle, composer)
                    val titleStyle = TextStyles.title
                    val colorScheme = b0.C0_2.a
                    L4_2.b(
                        title,
                        null,
                        (composer.n(colorScheme) as b0.A0_2).q,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        titleStyle,
                        composer,
                        0,
                        0,
                        65530
                    )
                    // Spacing between the title and the subtitle is Dimens.spaceXSmall. Later gaps
                    // use smallSpace and largeSpace, and largeSpace is reused before the button.
                    C7.a_2.d(composer, androidx.compose.foundation.layout.c_2.g(modifier, Dimens.spaceXSmall))
                    val subtitle = D3.p_2.a(AuthStrings.sheetSubtitle, composer)
                    val captionStyle = TextStyles.caption
                    L4_2.b(
                        subtitle,
                        null,
                        (composer.n(colorScheme) as b0.A0_2).s,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        captionStyle,
                        composer,
                        0,
                        0,
                        65530
                    )
                    val largeSpace = Dimens.spaceLarge
                    C7.a_2.d(composer, androidx.compose.foundation.layout.c_2.g(modifier, largeSpace))
                    // secondState carries the ScreenState holder. Every field read goes through
                    // uiState.value again instead of caching the state once.
                    val uiState = secondState as e0.Q0_2
                    val email = (uiState.value as ScreenState).email
                    val viewModel = subject as AuthViewModel
                    // Typing in the email field goes straight to viewModel.onEmailChange. The
                    // field's modifier combines full width with the requester stored in extra.
                    val onEmailChange = viewModel::onEmailChange
                    val emailOptions = U.V_2(0, 6, 6, 19)
                    val fieldRadius = Radii.field
                    val emailShape = T.e_2.b(fieldRadius)
                    g3_2.b(
                        email,
                        onEmailChange,
                        androidx.compose.ui.focus.a_2.a(
                            androidx.compose.foundation.layout.c_2.e(modifier, 1.0f),
                            extra as u0.j_2
                        ),
                        false,
                        false,
                        null,
                        AuthComposables.emailLabel,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        emailOptions,
                        null,
                        true,
                        0,
                        0,
                        null,
                        emailShape,
                        null,
                        composer,
                        1572864,
                        12779520,
                        0,
                        6127544
                    )
                    val smallSpace = Dimens.spaceSmall
                    C7.a_2.d(composer, androidx.compose.foundation.layout.c_2.g(modifier, smallSpace))
                    val password = (uiState.value as ScreenState).password
                    val onPasswordChange = viewModel::onPasswordChange
                    // firstState holds the visibility Boolean. When it is true the field gets
                    // Z0.C_2.a, otherwise a new Z0.p_2. The same state is handed to
                    // ToggleIconLambda, so the icon and the field read one source.
                    val passwordVisible = firstState as e0.W_2
                    val transformation: Z0.D_2 =
                        if (passwordVisible.value as Boolean) Z0.C_2.a else Z0.p_2()
                    val passwordOptions = U.V_2(0, 7, 2, 19)
                    // The password field's actions object wraps ViewModelCallbackLambda with
                    // selector 21, bound to the same viewModel as the change callbacks.
                    val passwordActions = U.U_2(null, ViewModelCallbackLambda(viewModel, 21), null, 61)
                    val passwordShape = T.e_2.b(fieldRadius)
                    g3_2.b(
                        password,
                        onPasswordChange,
                        androidx.compose.foundation.layout.c_2.e(modifier, 1.0f),
                        false,
                        false,
                        null,
                        AuthComposables.passwordLabel,
                        null,
                        null,
                        m0.f.b(composer, -217890734, ToggleIconLambda(passwordVisible, 2)),
                        null,
                        null,
                        null,
                        false,
                        transformation,
                        passwordOptions,
                        passwordActions,
                        true,
                        0,
                        0,
                        null,
                        passwordShape,
                        null,
                        composer,
                        806879616,
                        12779520,
                        0,
                        6045112
                    )
                    // At most one message line shows. An errorMessage that is non-null and for
                    // which b7.l_2.a1 returns false takes priority; otherwise infoMessage is
                    // checked under the same test; otherwise nothing is shown. Example: a null
                    // errorMessage with infoMessage set shows the info line in colour s.
                    val error = (uiState.value as ScreenState).errorMessage
                    if (error != null && !b7.l_2.a1(error)) {
                        // Each of the three branches calls composer.b0 with its own key and ends
                        // with composer.u(false), so these calls stay paired whichever message
                        // state applies, including the empty one.
                        composer.b0(648964084)
                        C7.a_2.d(composer, androidx.compose.foundation.layout.c_2.g(modifier, smallSpace))
                        val errorText = (uiState.value as ScreenState).errorMessage!!
                        val errorColor = StatusColors.error
                        // The error line takes full width and StatusColors.error. It passes
                        // e1.i_2(3) in the same position as the info line, so both lines differ
                        // only in colour.
                        L4_2.b(
                            errorText,
                            androidx.compose.foundation.layout.c_2.e(modifier, 1.0f),
                            errorColor,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            e1.i_2(3),
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            captionStyle,
                            composer,
                            48,
                            0,
                            65016
                        )
                        composer.u(false)
                    } else {
                        val info = (uiState.value as ScreenState).infoMessage
                        if (info != null && !b7.l_2.a1(info)) {
                            composer.b0(649221849)
                            C7.a_2.d(composer, androidx.compose.foundation.layout.c_2.g(modifier, smallSpace))
                            val infoText = (uiState.value as ScreenState).infoMessage!!
                            val infoColor = (composer.n(colorScheme) as b0.A0_2).s
                            L4_2.b(
                                infoText,
                                androidx.compose.foundation.layout.c_2.e(modifier, 1.0f),
                                infoColor,
                                0L,
                                null,
                                null,
                                null,
                                0L,
                                null,
                                e1.i_2(3),
                                0L,
                                0,
                                false,
                                0,
                                0,
                                null,
                                captionStyle,
                                composer,
                                48,
                                0,
                                65016
                            )
                            composer.u(false)
                        } else {
                            composer.b0(649459216)
                            composer.u(false)
                        }
                    }
                    // The gap before the submit button is largeSpace whether or not a message line
                    // was shown.
                    C7.a_2.d(composer, androidx.compose.foundation.layout.c_2.g(modifier, largeSpace))
                    // Example: the password "abcde" has length 5, so canSubmit is false whatever
                    // the e-mail is. "abcdef" passes that test, and the result then depends on the
                    // e-mail checks and on validationError being null.
                    val state = uiState.value as ScreenState
                    val currentEmail = state.email
                    // Submit is enabled for a plausible e-mail, a password of at least 6 characters and no pending error
                    val canSubmit = b7.l_2.Q0(currentEmail, '@') && b7.l_2.Q0(currentEmail, '.') &&
                            state.password.length >= 6 && state.validationError == null
                    val contentPadding: M.W_2 = b0.S_2.a
                    val primary = BrandColors.primary
                    // buttonColors are derived from BrandColors.primary and from w0.r_2.b(0.4f,
                    // primary). The button below receives them along with canSubmit as its enabled
                    // argument.
                    val buttonColors = b0.S_2.a(primary, 0L, w0.r_2.b(0.4f, primary), composer, 10)
                    val buttonShape = T.e_2.b(Radii.button)
                    val buttonModifier = androidx.compose.foundation.layout.c_2.g(
                        androidx.compose.foundation.layout.c_2.e(modifier, 1.0f),
                        52f
                    )
                    // The primary action is AuthActionLambda with selector 0. Its label comes from
                    // ButtonLabelLambda(0, flag), which is the only place flag is used in this
                    // branch.
                    y1_2.a(
                        AuthActionLambda(viewModel, 0),
                        buttonModifier,
                        canSubmit,
                        buttonShape,
                        buttonColors,
                        null,
                        null,
                        null,
                        null,
                        m0.f.b(composer, -1435035120, ButtonLabelLambda(0, flag)),
                        composer,
                        805306416,
                        480
                    )
                    // Row holding the secondary action
                    val rowModifier = androidx.compose.foundation.layout.c_2.e(modifier, 1.0f)
                    // The row block repeats the column steps with M.j_2.e and q0.b_2.j. It reuses
                    // nodeConstructor, setMeasurePolicy, setLocals, setCompositeKey and hasApplier
                    // from the column.
                    val rowArrangement = M.j_2.e
                    composer.b0(693286680)
                    val rowPolicy = M.c0_2.a(rowArrangement, q0.b_2.j, composer)
                    composer.b0(-1323940314)
                    val rowKey = composer.P
                    val rowLocals = composer.q()
                    val rowContent = J0.W_2.i(rowModifier)
                    if (!hasApplier) {
                        e0.s_2.J()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(nodeConstructor)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(setMeasurePolicy, composer, rowPolicy)
                    e0.s_2.X(setLocals, composer, rowLocals)
                    if (composer.O || composer.Q() != rowKey) {
                        C2.a_2.r(rowKey, composer, rowKey, setCompositeKey)
                    }
                    // Unlike the column, rowContent is invoked directly, and
                    // composer.b0(2058660585) is called separately instead of going through
                    // C2.a_2.s.
                    rowContent.c(e0.x0_2(composer), composer, 0)
                    composer.b0(2058660585)
                    // The secondary action AuthActionLambda(viewModel, 1) is enabled only while
                    // isBusy() is false. It does not depend on canSubmit.
                    y1_2.n(
                        AuthActionLambda(viewModel, 1),
                        null,
                        !(uiState.value as ScreenState).isBusy(),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        AuthComposables.secondaryButtonText,
                        composer,
                        805306368,
                        506
                    )
                    // Two identical calls: the first follows the row block and the second the
                    // column block started at the top of this branch.
                    C2.a_2.u(composer, false, true, false, false)
                    C2.a_2.u(composer, false, true, false, false)
                }
                return unit
            }

            1 -> {
                val columnScope = o as M.u_2
                val composer = o1 as e0.r_2
                val changed = (o2 as Number).toInt()
                // Same skip test as kind 0: for example, changed = 18 gives 18 and 0x51 = 16, so
                // composer.H() decides whether only composer.V() runs.
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    // Only bottom padding is applied here, with no horizontal screen padding; the
                    // header and each row add their own a_2.l spacing with spaceLarge and
                    // spaceSmall.
                    val columnModifier = androidx.compose.foundation.layout.a_2.n(
                        androidx.compose.foundation.layout.c_2.e(modifier, 1.0f),
                        0.0f,
                        0.0f,
                        0.0f,
                        Dimens.bottomPadding,
                        7
                    )
                    // Column holding the header and the rows
                    composer.b0(-483455358)
                    val columnPolicy = M.t_2.a(M.j_2.c, q0.b_2.m, composer)
                    composer.b0(-1323940314)
                    val columnKey = composer.P
                    val columnLocals = composer.q()
                    val columnConstructor = L0.j_2.b
                    val columnContent = J0.W_2.i(columnModifier)
                    val hasApplier = composer.a is e0.e_2
                    if (!hasApplier) {
                        e0.s_2.J()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(columnConstructor)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, columnPolicy)
                    e0.s_2.X(L0.j_2.e, composer, columnLocals)
                    val setColumnKey = L0.j_2.g
                    if (composer.O || composer.Q() != columnKey) {
                        C2.a_2.r(columnKey, composer, columnKey, setColumnKey)
                    }
                    C2.a_2.s(0, columnContent, e0.x0_2(composer), composer, 2058660585)
                    val headerStyle = TextStyles.header
                    val headerModifier = androidx.compose.foundation.layout.a_2.l(
                        modifier,
                        Dimens.spaceLarge,
                        Dimens.spaceSmall
                    )
                    // For kind 1, subject is the header text and must be a String.
                    L4_2.b(
                        subject as String,
                        headerModifier,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        headerStyle,
                        composer,
                        0,
                        0,
                        65532
                    )
                    // extra holds the titles. An empty list shows EmptyStates.EmptyMessage with
                    // the D3.q_2.j1 string instead of any rows.
                    val titles = extra as List<*>
                    if (titles.isEmpty()) {
                        composer.b0(-978019727)
                        EmptyStates.EmptyMessage(
                            D3.p_2.a(D3.q_2.j1, composer),
                            null,
                            null,
                            F7.e_2.z(),
                            composer,
                            0,
                            6
                        )
                        composer.u(false)
                    } else {
                        composer.b0(-977877034)
                        // Each title gets its own row, and a y1_2.f call precedes every row except
                        // the first, so three titles yield two such calls.
                        titles.forEachIndexed { index, element ->
                            val title = element as String
                            // The b0(522646087) group wraps only the optional y1_2.f call and ends
                            // right after it, whatever the index.
                            composer.b0(522646087)
                            if (index > 0) {
                                y1_2.f(null, 0.0f, 0L, composer, 0, 7)
                            }
                            composer.u(false)
                            val rowAlignment = q0.b_2.k
                            val rowModifier = androidx.compose.foundation.layout.a_2.l(
                                androidx.compose.foundation.layout.c_2.e(modifier, 1.0f),
                                Dimens.spaceLarge,
                                Dimens.spaceSmall
                            )
                            // Row for one title with its actions
                            composer.b0(693286680)
                            // The row policy uses M.j_2.a and rowAlignment q0.b_2.k. Unlike kind
                            // 0, the constructor and setter objects are read again for every row.
                            val rowPolicy = M.c0_2.a(M.j_2.a, rowAlignment, composer)
                            composer.b0(-1323940314)
                            val rowKey = composer.P
                            val rowLocals = composer.q()
                            val rowConstructor = L0.j_2.b
                            val rowContent = J0.W_2.i(rowModifier)
                            if (!hasApplier) {
                                e0.s_2.J()
                            }
                            composer.e0()
                            if (composer.O) {
                                composer.p(rowConstructor)
                            } else {
                                composer.q0()
                            }
                            e0.s_2.X(L0.j_2.f, composer, rowPolicy)
                            e0.s_2.X(L0.j_2.e, composer, rowLocals)
                            val setRowKey = L0.j_2.g
                            if (composer.O || composer.Q() != rowKey) {
                                C2.a_2.r(rowKey, composer, rowKey, setRowKey)
                            }
                            C2.a_2.s(0, rowContent, e0.x0_2(composer), composer, 2058660585)
                            val bodyStyle = TextStyles.body
                            if (!(1.0f > 0.0)) {
                                val message = "invalid weight 1.0; must be greater than zero".toString()
                                throw IllegalArgumentException(message)
                            }
                            val weight = F7.g_2.h(1.0f, Float.MAX_VALUE)
                            // The title text carries a LayoutWeightElement built from weight with
                            // true, and it precedes the optional action icons in the same row.
                            L4_2.b(
                                title,
                                LayoutWeightElement(weight, true),
                                0L,
                                0L,
                                null,
                                null,
                                null,
                                0L,
                                null,
                                null,
                                0L,
                                0,
                                false,
                                0,
                                0,
                                null,
                                bodyStyle,
                                composer,
                                0,
                                0,
                                65532
                            )
                            composer.b0(-782230028)
                            // flag controls whether the two action icons appear. With flag false,
                            // only the title text is emitted, although the -782230028 group is
                            // still opened.
                            if (flag) {
                                composer.b0(-782228455)
                                // composer.h(title) reports whether the title changed. When it
                                // did, or when composer.Q() returns the e0.m_2.a marker, a new
                                // RowActionLambda(0, firstState, title) is built and passed to
                                // composer.n0; otherwise the object from composer.Q() is reused.
                                val firstChanged = composer.h(title)
                                var firstAction = composer.Q()
                                val empty = e0.m_2.a
                                if (firstChanged || firstAction === empty) {
                                    firstAction = RowActionLambda(0, firstState as e0.W_2, title)
                                    composer.n0(firstAction)
                                }
                                val onFirst = firstAction as T6.a_2
                                composer.u(false)
                                y1_2.g(onFirst, null, false, null, null, RowActionIcons.firstIcon, composer, 196608, 30)
                                composer.b0(-782222215)
                                // The second icon is cached the same way and keyed by title again,
                                // but it is bound to secondState with selector 1.
                                val secondChanged = composer.h(title)
                                var secondAction = composer.Q()
                                if (secondChanged || secondAction === empty) {
                                    secondAction = RowActionLambda(1, secondState as e0.W_2, title)
                                    composer.n0(secondAction)
                                }
                                val onSecond = secondAction as T6.a_2
                                composer.u(false)
                                y1_2.g(onSecond, null, false, null, null, RowActionIcons.secondIcon, composer, 196608, 30)
                            }
                            // Runs after each row's content, whether or not flag added icons, and
                            // is followed by composer.u(false) for the same title.
                            C2.a_2.u(composer, false, false, true, false)
                            composer.u(false)
                        }
                        // Pairs with the b0(-977877034) call made before the loop, just as the
                        // empty-list branch pairs its own b0 with u(false).
                        composer.u(false)
                    }
                    // Runs once per call after either branch and follows the column started at the
                    // top of this kind.
                    C2.a_2.u(composer, false, true, false, false)
                }
                return unit
            }

            // Returns true only when flag is true, the offsets differ from the stored selection,
            // and both lie between 0 and the text length. Of the false paths, only the two bounds
            // failures also call manager.p(false) and manager.n with None.
            2 -> {
                var result = true
                var startOffset = (o as Number).toInt()
                var endOffset = (o1 as Number).toInt()
                val isSelected = o2 as Boolean
                val offsetMapping = subject as Z0.o_2
                // When isSelected is false, both offsets pass through offsetMapping.b before any
                // comparison; when it is true, they are used as given.
                if (!isSelected) {
                    startOffset = offsetMapping.b(startOffset)
                }
                if (!isSelected) {
                    endOffset = offsetMapping.b(endOffset)
                }
                if (flag) {
                    val oldTextFieldValue = extra as Z0.v_2
                    val selection = oldTextFieldValue.b
                    // selection packs the start in its high 32 bits and the end in its low 32
                    // bits. For example, (3 shl 32) or 7 gives start 3 and end 7, and offsets 3
                    // and 7 then return false with no change.
                    if (startOffset != (selection shr 32).toInt() || endOffset != (selection and 0xffffffffL).toInt()) {
                        val min = Math.min(startOffset, endOffset)
                        val noHandle = U.J_2.None
                        val manager = secondState as W.F_2
                        // Offsets may arrive in either order, so min and max are checked. With the
                        // text "hello" of length 5, offsets 2 and 5 pass but 2 and 6 fail; max
                        // equal to the length is allowed.
                        if (min >= 0) {
                            val max = Math.max(startOffset, endOffset)
                            val text = oldTextFieldValue.a_3
                            if (max <= text.a.length) {
                                // A non-empty range arriving with isSelected false calls
                                // manager.h(true). A collapsed range, or any range with isSelected
                                // true, calls manager.p(false) and manager.n(None) instead.
                                if (!isSelected && startOffset != endOffset) {
                                    manager.h(true)
                                } else {
                                    manager.p(false)
                                    manager.n(noHandle)
                                }
                                // The new value keeps the old text and replaces only the range,
                                // built from start and end in their given order, so a reversed
                                // pair such as 5, 2 is passed through unchanged; the third
                                // argument is null.
                                val onValueChange = (firstState as U.u0_2).t
                                val range = a.a_2.f(startOffset, endOffset)
                                onValueChange.invoke(Z0.v_2(text, range, null))
                            } else {
                                manager.p(false)
                                manager.n(noHandle)
                                result = false
                            }
                        } else {
                            manager.p(false)
                            manager.n(noHandle)
                            result = false
                        }
                    } else {
                        result = false
                    }
                } else {
                    result = false
                }
                return result
            }

            3 -> {
                val close = o as T6.a_2
                val composer = o1 as e0.r_2
                val changed = (o2 as Number).toInt()
                // When changed has none of the 0xe bits, dirty gains 4 if composer.j(close) is
                // true, else 2. Example: changed 16 with j false gives 18, and 18 and 0x5b is 18,
                // so composer.H() decides whether to skip. Changed 20 keeps 20, and 20 and 0x5b is
                // 16, so the entries are always built.
                val dirty = if ((changed and 0xe) == 0) changed or (if (composer.j(close)) 4 else 2) else changed
                if ((dirty and 0x5b) == 18 && composer.H()) {
                    composer.V()
                } else {
                    val firstText = ItemMenuTexts.firstText
                    val extraState = extra as e0.W_2
                    val item = subject as Item
                    val itemState = firstState as e0.W_2
                    // The first entry is always shown, and its ItemMenuAction uses selector 0 with
                    // the state from extra. Both entries share close, item and itemState from
                    // firstState.
                    y1_2.d(
                        firstText,
                        ItemMenuAction(close, item, itemState, extraState, 0),
                        null,
                        null,
                        null,
                        false,
                        null,
                        null,
                        null,
                        composer,
                        6,
                        508
                    )
                    // flag adds the second entry, which passes secondState instead of extra to
                    // ItemMenuAction with selector 1 and also supplies ItemMenuTexts.secondIcon.
                    if (flag) {
                        val secondText = ItemMenuTexts.secondText
                        val otherState = secondState as e0.W_2
                        y1_2.d(
                            secondText,
                            ItemMenuAction(close, item, itemState, otherState, 1),
                            null,
                            ItemMenuTexts.secondIcon,
                            null,
                            false,
                            null,
                            null,
                            null,
                            composer,
                            3078,
                            500
                        )
                    }
                }
                return unit
            }

            else -> {
                // Default branch: subject is only checked for emptiness and is not passed on,
                // while extra, secondState and firstState are cast and forwarded to
                // ListContentLambda with selector 1.
                val itemScope = o as androidx.compose.foundation.lazy.a_2
                val composer = o1 as e0.r_2
                val changed = (o2 as Number).toInt()
                if ((changed and 0x51) == 16 && composer.H()) {
                    composer.V()
                } else {
                    val empty = (subject as List<*>).isEmpty()
                    val firstCallback = extra as H.a_2
                    val secondCallback = secondState as G.i_2
                    val action = firstState as ListAction
                    // StateContainer receives the empty result first, then fixed true and false.
                    // flag goes to the content lambda, not to the container.
                    ListStates.StateContainer(
                        empty,
                        true,
                        false,
                        m0.f.b(
                            composer,
                            750683842,
                            ListContentLambda(flag, firstCallback, secondCallback, action, 1)
                        ),
                        composer,
                        3120,
                        4
                    )
                }
                return unit
            }
        }
    }
}
