/*
 * Draws the onboarding from the view model's state flow. Until promo is cleared it shows the promo
 * slides with a continue button. After that it shows a scrolling column of parts picked by
 * state.screen; each part index goes to OnboardingContent, which returns a column-scoped
 * composable that is invoked on this column. The group choice (screen 0) also gets the solo
 * festival card, which moves to screen 4 through setScreen.
 */
package app.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import app.settings.StringResources
import app.settings.stringResource
import app.ui.EventTypeColors
import app.ui.Spacing

/**
 * The onboarding after the first sign-in: the promo slides, then the steps of [OnboardingContent]
 * for the state's screen (by its indexes: 10 name, 11 phone, 9 save; 4 the group choice with a
 * card for the solo festival and 5 finish; 8, 6 join; 2, 0 create; 13, 12 solo; 3 back).
 */
@Composable
fun OnboardingScreen(viewModel: ProfileViewModel) {
    // collectAsState recomposes the screen whenever the view model copies a new state into the
    // flow.
    val state by viewModel.uiState.collectAsState()
    if (state.promo) {
        Column(Modifier.fillMaxSize()) {
            // weight(1f) gives the slides all the height left above the continue button.
            PromoScreens.provideLtr(Modifier.weight(1f).fillMaxWidth())
            Button(onClick = viewModel::closePromo, modifier = Modifier.fillMaxWidth().padding(Spacing.screenPadding)) {
                Text(stringResource(StringResources.continueAction))
            }
        }
        // The early return keeps the steps from being composed while the promo is showing.
        return
    }
    // For example, screen 2 gives parts 2, 0 and 3. The else branch covers screen 4 and any other
    // value, which all get the solo parts.
    val parts = when (state.screen) {
        OnboardingState.PROFILE -> listOf(10, 11, 9)
        0 -> listOf(4)
        1, 3 -> listOf(8, 6, 3)
        2 -> listOf(2, 0, 3)
        else -> listOf(13, 12, 3)
    }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.screenPadding),
        verticalArrangement = Arrangement.spacedBy(Spacing.lg),
    ) {
        // Each part is drawn in list order inside this column, by invoking the returned lambda
        // with the column's scope.
        for (part in parts) OnboardingContent(state, viewModel, part)(this)
        // The solo card goes after part 4 and before part 5. It is disabled while busy;
        // setScreen(4) also clears any error that was showing.
        if (state.screen == 0) {
            IconTitleCard(
                icon = Icons.Filled.Celebration,
                tint = EventTypeColors.orangeColor,
                title = stringResource(StringResources.soloFestivalOption),
                subtitle = stringResource(StringResources.soloFestivalOptionDetail),
                action = !state.busy,
                onClick = { viewModel.setScreen(4) },
            )
            OnboardingContent(state, viewModel, 5)(this)
        }
    }
}
