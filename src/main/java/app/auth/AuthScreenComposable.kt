/*
 * Stores an onboarding step's arguments and, when invoked, forwards them to
 * LoginScreens.OnboardingStepScaffold with changed ORed with 1 and defaults unchanged.
 */
package app.auth

import kotlin.jvm.internal.Lambda

class AuthScreenComposable(
    val resId: Int?,
    val style: Int,
    val onClick: () -> Unit,
    val leading: m0.a_2,
    val trailing: m0.a_2,
    val changed: Int,
    val defaults: Int,
) : Lambda<Unit>(2), Function2<e0.r_2, Int, Unit> {
    override fun invoke(composer: e0.r_2, flags: Int) {
        LoginScreens.OnboardingStepScaffold(resId, style, onClick, leading, trailing, composer,
            e0.s_2.Z(changed or 1), defaults);
    }
}
