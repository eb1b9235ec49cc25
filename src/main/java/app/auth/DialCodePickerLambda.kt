/*
 * Builds a phone input row: a country chip that opens a dropdown of dial codes, followed by a text
 * field for the number. Mode 0 emits this UI directly from the composer and state holders passed
 * to the second constructor. The flag and dial code come from dialCode, menu visibility from
 * expanded, and the typed text from phoneNumber. Remembered callbacks (ToggleAction,
 * ClickActionLambda, PickerChangeAction, DropdownItemLambda) read and write those same state
 * holders. Any other mode only forwards the ten stored values, cast back to the first
 * constructor's types, to v1_2.f.
 */
package app.auth

import androidx.compose.foundation.layout.LayoutWeightElement
import app.input.PhoneChangeAction
import app.settings.Language
import app.settings.stringResource
import app.theme.AppColors
import app.ui.ItemTextStyles
import app.theme.Spacing
import app.ui.ToggleAction
import b0.L4_2
import b0.X1_2
import b0.v1_2
import b0.v4_2
import b0.y1_2

/**
 * Fields are shared by both modes, so their names fit mode 0 only; in the other mode they hold the
 * date-picker arguments in order, and flags carries either the IME action or the changed bits.
 */
class DialCodePickerLambda private constructor(
    private val mode: Int,
    private val modifier: Any?,
    private val expanded: Any?,
    private val onSelect: (Any?) -> Any?,
    private val dialCode: Any?,
    private val phoneNumber: Any?,
    private val pickedState: Any?,
    private val language: Any?,
    private val textStyle: Any?,
    private val onDone: Any?,
    private val flags: Int
) : (Any?, Any?) -> Any? {

    /**
     * Stores mode 1, so invoke takes the forwarding branch; every argument keeps its position and
     * is cast back there.
     */
    constructor(
        pickerState: N.A_2,
        selectedMillis: Long?,
        onDateSelect: (Any?) -> Any?,
        onMonthChange: (Any?) -> Any?,
        calendar: b0.b0_2,
        years: Y6.g_2,
        formatter: b0.V0_2,
        selectableDates: v4_2,
        colors: b0.Q0_2,
        changed: Int
    ) : this(
        1, pickerState, selectedMillis, onDateSelect, onMonthChange, calendar, years, formatter,
        selectableDates, colors, changed
    )

    /**
     * Stores mode 0. The arguments are reordered into the fields: onSelect goes fourth, dialCode
     * fifth and imeAction into flags.
     */
    constructor(
        modifier: q0.o_2,
        expanded: e0.W_2,
        dialCode: e0.W_2,
        onSelect: (Any?) -> Any?,
        language: Language,
        phoneNumber: e0.W_2,
        pickedState: e0.W_2,
        textStyle: T0.C_2,
        imeAction: Int,
        onDone: (() -> Any?)?
    ) : this(0, modifier, expanded, onSelect, dialCode, phoneNumber, pickedState, language, textStyle, onDone, imeAction)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (mode) {
            0 -> {
                val composer = p1 as e0.r_2
                // The UI is built unless the masked bits equal 2 and composer.H() is true. For
                // example, p2 = 3 gives 3 and 0xb = 3, so it builds regardless of H(). With p2 = 2
                // the result depends on H(), and a true H() leads to composer.V().
                if (((p2 as Number).toInt() and 0xb) != 2 || !composer.H()) {
                    val centerVertically = q0.b_2.k
                    val rowArrangement = M.j_2.g(Spacing.medium)
                    val rowModifier = androidx.compose.foundation.layout.c_2.e(modifier as q0.o_2, 1.0f)
                    composer.b0(693286680)
                    val rowPolicy = M.c0_2.a(rowArrangement, centerVertically, composer)
                    composer.b0(-1323940314)
                    val rowHash = composer.P
                    val rowLocals = composer.q()
                    val nodeConstructor = L0.j_2.b
                    val rowContent = J0.W_2.i(rowModifier)
                    // Computed once and checked before each of the four layout blocks (outer row,
                    // chip box, chip row, field box). When false, e0.s_2.J() runs and a
                    // NullPointerException aborts the whole build.
                    val validApplier = composer.a is e0.e_2
                    if (!validApplier) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(nodeConstructor)
                    } else {
                        composer.q0()
                    }
                    val setMeasurePolicy = L0.j_2.f
                    e0.s_2.X(setMeasurePolicy, composer, rowPolicy)
                    val setLocals = L0.j_2.e
                    e0.s_2.X(setLocals, composer, rowLocals)
                    val setHash = L0.j_2.g
                    // The hash step runs when composer.O is set or when the value from
                    // composer.Q() differs from the captured hash. The same test is repeated for
                    // every block with its own hash.
                    if (composer.O || composer.Q() != rowHash) {
                        C2.a_2.r(rowHash, composer, rowHash, setHash)
                    }
                    C2.a_2.s(0, rowContent, e0.x0_2(composer), composer, 2058660585)

                    // Country chip with its dropdown menu
                    composer.b0(733328855)
                    val companion = q0.l_2.a
                    val topStart = q0.b_2.a
                    val boxPolicy = M.o_2.c(topStart, false, composer)
                    composer.b0(-1323940314)
                    val boxHash = composer.P
                    val boxLocals = composer.q()
                    val boxContent = J0.W_2.i(companion)
                    if (!validApplier) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(nodeConstructor)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(setMeasurePolicy, composer, boxPolicy)
                    e0.s_2.X(setLocals, composer, boxLocals)
                    if (composer.O || composer.Q() != boxHash) {
                        C2.a_2.r(boxHash, composer, boxHash, setHash)
                    }
                    C2.a_2.s(0, boxContent, e0.x0_2(composer), composer, 2058660585)
                    val chipArrangement = M.j_2.g(Spacing.small)
                    // The chip background colour is read from the value under b0.C0_2.a in the
                    // composer, so it follows whatever scheme that value provides.
                    val chipBackground = androidx.compose.foundation.a_2.b(
                        companion, (composer.n(b0.C0_2.a) as b0.A0_2).r, T.e_2.b(9)
                    )
                    composer.b0(-2138042473)
                    // The value from Q() is compared by identity with the marker e0.m_2.a. A new
                    // ToggleAction is built and handed to n0 only when they match. Because nothing
                    // keys it, the same opener is reused for as long as this slot holds it, tied
                    // to the expanded state captured first.
                    var rememberedOpen = composer.Q()
                    val empty = e0.m_2.a
                    val expandedState = expanded as e0.W_2
                    if (rememberedOpen === empty) {
                        rememberedOpen = ToggleAction(expandedState, 7)
                        composer.n0(rememberedOpen)
                    }
                    val onOpenMenu = rememberedOpen as () -> Any?
                    composer.u(false)
                    val chipModifier = androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.foundation.a_2.e(7, onOpenMenu, chipBackground, false), 10, 7
                    )
                    composer.b0(693286680)
                    val chipPolicy = M.c0_2.a(chipArrangement, centerVertically, composer)
                    composer.b0(-1323940314)
                    val chipHash = composer.P
                    val chipLocals = composer.q()
                    val chipContent = J0.W_2.i(chipModifier)
                    if (!validApplier) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(nodeConstructor)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(setMeasurePolicy, composer, chipPolicy)
                    e0.s_2.X(setLocals, composer, chipLocals)
                    if (composer.O || composer.Q() != chipHash) {
                        C2.a_2.r(chipHash, composer, chipHash, setHash)
                    }
                    C2.a_2.s(0, chipContent, e0.x0_2(composer), composer, 2058660585)
                    val dialState = dialCode as e0.W_2
                    val rawCode = dialState.value as String
                    // An unknown or unmatched code falls back to a fixed string instead of
                    // failing. Matching is exact, so a stored code with a leading "+" would not
                    // match.
                    val flagEmoji = CountryList.countries.find { it.code == rawCode }?.flag ?: "\uD83C\uDF10"
                    L4_2.b(
                        flagEmoji, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        ItemTextStyles.flag, composer, 0, 0, 65534
                    )
                    // The cast binds before the concatenation, so a state value of "44" is shown
                    // as "+44"; a non-String value throws ClassCastException.
                    val dialText = "+" + dialState.value as String
                    val dialStyle = ItemTextStyles.dial
                    val colorScheme = b0.C0_2.a
                    L4_2.b(
                        dialText, null, (composer.n(colorScheme) as b0.A0_2).q, 0L, null, null, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, dialStyle, composer, 0, 0, 65530
                    )
                    val arrowIcon = F7.e_2.A()
                    val arrowTint = w0.r_2.b(0.6f, (composer.n(colorScheme) as b0.A0_2).s)
                    X1_2.a(arrowIcon, null, androidx.compose.foundation.layout.c_2.n(companion, 14), arrowTint, composer, 432, 0)
                    C2.a_2.u(composer, false, true, false, false)
                    val isExpanded = expandedState.value as Boolean
                    composer.b0(-2138017096)
                    var rememberedClose = composer.Q()
                    // Built the same way as the opener, with ToggleAction mode 8 over the same
                    // expanded state, so opening and closing both go through that one holder.
                    if (rememberedClose === empty) {
                        rememberedClose = ToggleAction(expandedState, 8)
                        composer.n0(rememberedClose)
                    }
                    val onCloseMenu = rememberedClose as () -> Any?
                    composer.u(false)
                    val numberState = phoneNumber as e0.W_2
                    val picked = pickedState as e0.W_2
                    // The dropdown gets the current expanded flag, the closer and a content
                    // lambda. The content is DropdownItemLambda mode 0, which receives onSelect,
                    // language and the expanded, number, dial and picked states, so choosing a
                    // country can update all of them.
                    y1_2.c(
                        isExpanded, onCloseMenu, null, 0L, null, null,
                        m0.f.b(
                            composer, 1134911368,
                            DropdownItemLambda(onSelect, language as Language, expandedState, numberState, dialState, picked, 0)
                        ),
                        composer, 1572912
                    )
                    C2.a_2.u(composer, false, true, false, false)

                    // Phone number field taking the remaining width
                    require(1.0f > 0.0) { "invalid weight 1.0; must be greater than zero" }
                    // The weight of 1.0 with fill set to true lets the field box take the row
                    // width left after the chip; the require above throws only for a non-positive
                    // weight.
                    val weightElement = LayoutWeightElement(F7.g_2.h(1.0f, Float.MAX_VALUE), true)
                    composer.b0(733328855)
                    val fieldPolicy = M.o_2.c(topStart, false, composer)
                    composer.b0(-1323940314)
                    val fieldHash = composer.P
                    val fieldLocals = composer.q()
                    val fieldConstructor = L0.j_2.b
                    val fieldContent = J0.W_2.i(weightElement)
                    if (!validApplier) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    if (composer.O) {
                        composer.p(fieldConstructor)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, fieldPolicy)
                    e0.s_2.X(L0.j_2.e, composer, fieldLocals)
                    val fieldSetHash = L0.j_2.g
                    if (composer.O || composer.Q() != fieldHash) {
                        C2.a_2.r(fieldHash, composer, fieldHash, fieldSetHash)
                    }
                    C2.a_2.s(0, fieldContent, e0.x0_2(composer), composer, 2058660585)
                    composer.b0(-2137997187)
                    val length = (numberState.value as String).length
                    val style = textStyle as T0.C_2
                    // The hint is drawn only while the number is empty. It uses textStyle with
                    // changes requested through T0.C_2.a and a 0.7 alpha tint. The surrounding
                    // group is opened and closed whether or not the hint is drawn.
                    if (length == 0) {
                        val hint = stringResource(phoneNumberHint, composer)
                        val hintStyle = T0.C_2.a(
                            style, 0L, 0L, null, null, null, 0L, null, 0, 1, 0L, null, null, 16711679
                        )
                        L4_2.b(
                            hint, null, w0.r_2.b(0.7f, (composer.n(colorScheme) as b0.A0_2).s), 0L, null, null, null,
                            0L, null, null, 0L, 0, false, 0, 0, null, hintStyle, composer, 0, 0, 65530
                        )
                    }
                    composer.u(false)
                    val number = numberState.value as String
                    // The field text colour comes from the same scheme entry as the dial code
                    // text, so both change together.
                    val fieldStyle = T0.C_2.a(
                        style, (composer.n(colorScheme) as b0.A0_2).q, 0L, null, null, null, 0L, null, 0, 1, 0L,
                        null, null, 16711678
                    )
                    val cursorBrush = w0.M_2(AppColors.cursor)
                    // flags here is the imeAction given to the second constructor, so the keyboard
                    // action follows the caller's choice.
                    val keyboardOptions = U.V_2(0, 4, flags, 19)
                    composer.b0(-2137967434)
                    val done = onDone as (() -> Any?)?
                    val doneChanged = composer.h(done)
                    var rememberedDone = composer.Q()
                    if (doneChanged || rememberedDone === empty) {
                        rememberedDone = ClickActionLambda(done, 0)
                        composer.n0(rememberedDone)
                    }
                    val onDoneAction = rememberedDone as (Any?) -> Any?
                    composer.u(false)
                    composer.b0(-2137965738)
                    val goChanged = composer.h(done)
                    var rememberedGo = composer.Q()
                    if (goChanged || rememberedGo === empty) {
                        // The same pattern in its own slot, using ClickActionLambda mode 1, which
                        // likewise calls onDone only when it is present.
                        rememberedGo = ClickActionLambda(done, 1)
                        composer.n0(rememberedGo)
                    }
                    val onGoAction = rememberedGo as (Any?) -> Any?
                    composer.u(false)
                    // Both remembered handlers are placed in the first two positions of U.U_2, and
                    // the last argument is 60.
                    val keyboardActions = U.U_2(onDoneAction, onGoAction, null, 60)
                    val fieldModifier = androidx.compose.foundation.layout.c_2.e(companion, 1.0f)
                    composer.b0(-2137983980)
                    val selectChanged = composer.h(onSelect)
                    var rememberedChange = composer.Q()
                    // The number handler is rebuilt only when onSelect changes or the slot holds
                    // the marker. It captures the dial, number and picked states alongside
                    // onSelect, so those holders must stay the same objects across recompositions.
                    if (selectChanged || rememberedChange === empty) {
                        rememberedChange = PhoneChangeAction(dialState, onSelect, numberState, picked, 3)
                        composer.n0(rememberedChange)
                    }
                    val onNumberChange = rememberedChange as (Any?) -> Any?
                    composer.u(false)
                    U.S_2.c(
                        number, onNumberChange, fieldModifier, false, false, fieldStyle, keyboardOptions,
                        keyboardActions, true, 0, 0, null, null, null, cursorBrush, null, composer,
                        100663680, 24576, 48664
                    )
                    // A call of this form follows each of the four layout blocks. These last two
                    // match the field box and then the outer row, innermost first, so adding or
                    // removing a block means moving its matching call too.
                    C2.a_2.u(composer, false, true, false, false)
                    C2.a_2.u(composer, false, true, false, false)
                    return Unit
                }
                // Reached only when the skip test above holds; no UI is emitted and Unit is
                // returned.
                composer.V()
                return Unit
            }
            else -> {
                val composer = p1 as e0.r_2
                // Sets the lowest bit of the stored flags before calling e0.s_2.Z; for example,
                // flags of 6 become 7.
                val changed = e0.s_2.Z(flags or 1)
                v1_2.f(
                    modifier as N.A_2, expanded as Long?, onSelect, dialCode as (Any?) -> Any?,
                    phoneNumber as b0.b0_2, pickedState as Y6.g_2, language as b0.V0_2, textStyle as v4_2,
                    onDone as b0.Q0_2, composer, changed
                )
                return Unit
            }
        }
    }
}
