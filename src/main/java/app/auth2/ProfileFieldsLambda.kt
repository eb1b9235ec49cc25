/*
 * Draws one of two profile settings blocks, chosen by id, with the composer passed as p1. Id 0
 * shows a name text field bound to fieldState and onNameChange, then a y1_2.f call, then a box
 * whose content is ProfileSettingsLambda id 0 wrapped in AuthFieldsKt.FieldWrapper. Any other id
 * shows a theme chooser bound to setTheme and a labelled row holding ProfileSettingsLambda id 1.
 * Both branches read the same two holders but expect different value types in them, so the caller
 * must supply states that match the id.
 */
package app.auth2

import app.auth.AuthFieldsKt
import app.auth.ViewModelValueRef
import app.ui.CheckboxRow
import app.ui.ItemModifiers
import b0.g3_2
import b0.y1_2
import com.elroria.app.l10n.AppTheme
import app.settings.LocalizedStringsKt
import app.settings.StringResources
import e0.Q0_2
import e0.W_2
import e0.x0_2
import kotlin.jvm.internal.Lambda

class ProfileFieldsLambda(
    val viewModel: AccountViewModel,
    fieldState: W_2,
    nestedState: W_2,
    val id: Int
) : Lambda<Any>(2), Function2<Any?, Any?, Any> {

    /**
     * Both holders are kept as Q0_2 and their values are cast at each read. Id 0 expects a String
     * here and other ids expect an AppTheme; a mismatch throws ClassCastException once the branch
     * runs unskipped.
     */
    val fieldState: Q0_2 = fieldState
    /**
     * Holds the value handed on to ProfileSettingsLambda: a String for id 0 and a Boolean for
     * other ids, matching that class's two branches.
     */
    val nestedState: Q0_2 = nestedState

    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as e0.r_2
        when (id) {
            0 -> {
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val value = fieldState.value as String
                    // The JVM descriptor shows that onNameChange takes one String and returns
                    // nothing, which matches the type read from fieldState.
                    val onNameChange = ViewModelValueRef(1, viewModel, AccountViewModel::class.java, "onNameChange", "onNameChange(Ljava/lang/String;)V", 0, 7)
                    val keyboardOptions = U.V_2(0, 0, 7, 23)
                    val modifier = q0.l_2.a
                    val fillWidth = androidx.compose.foundation.layout.c_2.e(modifier, 1.0f)
                    val horizontalPadding = ItemModifiers.horizontalPadding
                    val verticalPadding = ItemModifiers.verticalPadding
                    g3_2.b(
                        value,
                        onNameChange,
                        androidx.compose.foundation.layout.a_2.l(fillWidth, horizontalPadding, verticalPadding),
                        false,
                        false,
                        null,
                        null,
                        ScreenState.nameFieldPlaceholder,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        keyboardOptions,
                        null,
                        true,
                        0,
                        0,
                        null,
                        null,
                        null,
                        composer,
                        12582912,
                        12779520,
                        0,
                        8224632
                    )
                    y1_2.f(androidx.compose.foundation.layout.a_2.m(modifier, horizontalPadding, 0.0f, 2), 0.0f, 0L, composer, 0, 6)
                    val boxModifier = androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.foundation.layout.c_2.e(modifier, 1.0f), horizontalPadding, verticalPadding
                    )
                    composer.b0(733328855)
                    val measurePolicy = M.o_2.c(q0.b_2.a, false, composer)
                    composer.b0(-1323940314)
                    val compositeKeyHash = composer.P
                    val localMap = composer.q()
                    val constructor = L0.j_2.b
                    val skippableContent = J0.W_2.i(boxModifier)
                    // If composer.a is not an e0.e_2, e0.s_2.J() is called and a
                    // NullPointerException is thrown, so none of the lines below run.
                    if (composer.a !is e0.e_2) {
                        e0.s_2.J()
                        throw NullPointerException()
                    }
                    composer.e0()
                    // composer.O decides between passing the L0.j_2.b constructor to composer.p
                    // and calling composer.q0().
                    if (composer.O) {
                        composer.p(constructor)
                    } else {
                        composer.q0()
                    }
                    e0.s_2.X(L0.j_2.f, composer, measurePolicy)
                    e0.s_2.X(L0.j_2.e, composer, localMap)
                    val setCompositeKeyHash = L0.j_2.g
                    // The hash read from composer.P goes to C2.a_2.r, together with the setter
                    // L0.j_2.g, when composer.O is set or composer.Q() returns a different value.
                    // Otherwise that call is skipped.
                    if (composer.O || composer.Q() != compositeKeyHash) {
                        C2.a_2.r(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    skippableContent.c(x0_2(composer), composer, 0)
                    composer.b0(2058660585)
                    // The cast back to W_2 holds because the constructor received a W_2, and
                    // ProfileSettingsLambda requires that type.
                    val nestedState = this.nestedState as W_2
                    AuthFieldsKt.FieldWrapper(m0.f.b(composer, -2080555987, ProfileSettingsLambda(viewModel, nestedState, 0)), composer, 6)
                    // Four u calls end this branch after the nested content, in the order false,
                    // true, false, false. ScreenContentLambda's column branch passes the same
                    // sequence to C2.a_2.u.
                    composer.u(false)
                    composer.u(true)
                    composer.u(false)
                    composer.u(false)
                }
                return Unit
            }
            else -> {
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    val title = LocalizedStringsKt.stringResource(StringResources.themeTitle, composer)
                    val value = fieldState.value as AppTheme
                    // The options keep the order SYSTEM, LIGHT, DARK, each paired with its
                    // localized label, and listOf keeps that order for the row.
                    val themeOptions = arrayOf(
                        Pair(AppTheme.SYSTEM, LocalizedStringsKt.stringResource(StringResources.themeSystem, composer)),
                        Pair(AppTheme.LIGHT, LocalizedStringsKt.stringResource(StringResources.themeLight, composer)),
                        Pair(AppTheme.DARK, LocalizedStringsKt.stringResource(StringResources.themeDark, composer))
                    )
                    val list = listOf(*themeOptions)
                    val onThemeChange = ViewModelValueRef(1, viewModel, AccountViewModel::class.java, "setTheme", "setTheme(Lcom/elroria/app/l10n/AppTheme;)V", 0, 12)
                    // showSignInMethodRow gets the title, the current theme, the option list and
                    // the setTheme reference, whose descriptor takes one AppTheme.
                    AccountSettingsKt.showSignInMethodRow(title, value, list, onThemeChange, composer, 0)
                    val dynamicColorLabel = LocalizedStringsKt.stringResource(AccountSettingsKt.dynamicColorLabel, composer)
                    val nestedState = this.nestedState as W_2
                    // The row's content is ProfileSettingsLambda id 1, which reads nestedState as
                    // a Boolean and binds setDynamicColor.
                    CheckboxRow.labeledRow(
                        dynamicColorLabel,
                        null,
                        null,
                        null,
                        m0.f.b(composer, -2128036470, ProfileSettingsLambda(viewModel, nestedState, 1)),
                        null,
                        composer,
                        24576,
                        46
                    )
                }
                return Unit
            }
        }
    }
}
