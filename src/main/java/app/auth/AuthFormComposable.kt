/*
 * Stores the arguments of an outlined text input and, when invoked, forwards them all to
 * LoginScreens.OutlinedTextInput, with changed ORed with 1 and defaults unchanged.
 */
package app.auth

import kotlin.jvm.internal.Lambda

class AuthFormComposable(
    val subject: String,
    val onSubmit: (String) -> Unit,
    val hint: String,
    val state: q0.o_2,
    val theme: T0.C_2,
    val colors: U.V_2,
    val shapes: U.U_2,
    val changed: Int,
    val defaults: Int,
) : Lambda<Unit>(2), Function2<e0.r_2, Int, Unit> {
    override fun invoke(composer: e0.r_2, flags: Int) {
        LoginScreens.OutlinedTextInput(subject, onSubmit, hint, state, theme, colors, shapes, composer,
            e0.s_2.Z(changed or 1), defaults);
    }
}
