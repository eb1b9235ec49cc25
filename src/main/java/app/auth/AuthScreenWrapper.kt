/*
 * Picks which auth composable to draw for a screen value, passing the same view model and
 * onboarding state to each of them.
 */
package app.auth

import androidx.compose.runtime.Composable

@Composable
fun AuthScreenWrapper(
    screen: AuthScreen,
    vm: ProfileViewModel,
    state: OnboardingState,
) {
    when (screen) {
        AuthScreen.AUTH_TOP_BAR_SCREEN -> AuthTopBarScreen(vm, state)
        AuthScreen.PROFILE_SETUP_SCREEN -> ProfileSetupScreen(vm, state)
        AuthScreen.JOIN_GROUP_SCREEN -> JoinGroupScreen(vm, state)
        AuthScreen.CREATE_GROUP_SCREEN -> CreateGroupScreen(vm, state)
    }
}
