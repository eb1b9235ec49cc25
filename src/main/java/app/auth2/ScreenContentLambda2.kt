/*
 * Builds the biometric quick-login settings UI, chosen by slot. The default slot draws a section
 * titled with the localized quickLoginBiometrics string and the shared section icon. Its body is a
 * new slot-0 instance over the same two state holders and dependencies. Slot 0 draws the checkbox
 * row itself and wires its clicks to MultiCaseLambda case 12.
 */
package app.auth2

import android.content.Context
import app.anim.MultiCaseLambda
import app.settings.Language
import app.settings.stringResource
import app.ui.CheckboxRow

/** Biometric login settings content; [slot] selects the section or its checkbox row. */
class ScreenContentLambda2(
    loadingState: e0.W_2,
    enabledState: e0.W_2,
    val navigator: c2.y_2,
    val viewModel: AuthViewModel,
    val strings: Language,
    val context: Context,
    val slot: Int,
) : (e0.r_2, Int) -> Unit {
    /**
     * Both holders are taken as W_2 and kept as Q0_2; the default slot casts them back when it
     * nests slot 0.
     */
    val loadingState: e0.Q0_2 = loadingState
    val enabledState: e0.Q0_2 = enabledState

    override fun invoke(composer: e0.r_2, changed: Int) {
        when (slot) {
            0 -> {
                if ((changed and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    // Both holders must hold Booleans, or these casts throw.
                    val loading = loadingState.value as Boolean
                    // The row receives the negation of enabledState: when enabledState holds true
                    // the row gets false, and the reverse.
                    val enabled = !(enabledState.value as Boolean)
                    CheckboxRow.checkbox(
                        loading,
                        MultiCaseLambda(navigator, viewModel, strings, context, 12),
                        enabled,
                        composer,
                        0,
                        0
                    )
                }
            }
            else -> {
                if ((changed and 0xb) == 2 && composer.H()) {
                    composer.V()
                } else {
                    CheckboxRow.section(
                        stringResource(app.settings.StringResources.quickLoginBiometrics, composer),
                        null,
                        null,
                        ScreenState.sectionIcon,
                        m0.f.b(
                            composer,
                            -1026674064,
                            ScreenContentLambda2(
                                loadingState as e0.W_2,
                                enabledState as e0.W_2,
                                navigator,
                                viewModel,
                                strings,
                                context,
                                0
                            )
                        ),
                        null,
                        composer,
                        27648,
                        38
                    )
                }
            }
        }
    }
}
