/*
 * Holds the arguments of one showSignInMethodRow call so the row can be recomposed later as a
 * plain composable lambda; each invoke forwards the same stored flags, accentColor and described
 * callback to the same host, so the values never change after construction.
 */
package app.auth2

import androidx.compose.runtime.Composable
import app.ai.UiActionLambda

// Re-runs the sign-in method row with the arguments it was first composed with.
internal class ScreenRecomposer(
    private val host: LoginProvider,
    private val errorState: Boolean,
    private val savedAccountState: Boolean,
    private val event: Boolean,
    private val accentColor: UiActionLambda,
    private val described: () -> Unit,
    private val androidToggles: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        host.showSignInMethodRow(
            errorState = errorState,
            savedAccountState = savedAccountState,
            event = event,
            accentColor = accentColor,
            described = described,
        )
    }
}
