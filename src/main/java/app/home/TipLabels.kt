package app.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import app.settings.StringResources
import app.settings.stringResource
import app.ui.EmptyState

/** The "accept" text button label. */
val tipDismissLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(StringResources.accept))
}

/** The "decline" text button label. */
val tipConfirmLabel: @Composable RowScope.() -> Unit =
    { Text(stringResource(StringResources.decline)) }

/** The "coming soon" button label, in a larger font. */
val tipComingSoonLabel: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(StringResources.comingSoon),
        fontSize = 16.sp,
    )
}

/** Generic "Cancel" button label. */
val tipCancelLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(StringResources.cancel))
}

/** The "Update" button label. */
val aiConsentRetryLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(StringResources.update))
}

/** The "Later" button label. */
val aiConsentDismissLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(StringResources.later))
}

/** The "Open settings" button label. */
val aiConsentOpenSettingsLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(StringResources.openSettingsLower))
}

/** Another "Cancel" button label. */
val mutedCancelLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(StringResources.cancel))
}

/** The "Link accounts" button label. */
val cloudCompletedLinkLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(StringResources.linkAccounts))
}

/** The "Not now" button label. */
val cloudCompletedNotNowLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(StringResources.notNowAlt))
}

/** A message centred in the whole page. */
val emptyPageContent: @Composable (HomeDestination) -> Unit = { _ ->
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The destination argument is ignored, so every page shows the same message, centred in
        // the full page.
        EmptyState(stringResource(StringResources.emptyPageMessage))
    }
}
