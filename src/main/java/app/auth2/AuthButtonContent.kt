/*
 * Holds ready-made button labels as composable lambdas with a RowScope receiver, so a Material 3
 * button can take one directly as its content. Each lambda renders a single Text whose string is
 * looked up through stringResource each time it composes. Labels for destructive actions use the
 * theme's error color.
 */
package app.auth2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import app.account.AccountStrings
import app.settings.StringResources
import app.settings.stringResource
import app.ui.ItemTextStyles

// Label content for the account screen's text and outlined buttons.
object AuthButtonContent {
    val confirmButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.confirm), fontWeight = FontWeight.Medium)
    }

    /**
     * Drawn in the theme's error color, as are deleteAccountButton and deleteButton.
     */
    val signOutButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(AuthProvider.signOut), color = MaterialTheme.colorScheme.error)
    }

    val cancelButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.cancel))
    }

    val okButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.ok))
    }

    /**
     * Renders exactly what okButton renders.
     */
    val okErrorButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.ok))
    }

    val saveButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(AuthProvider.save))
    }

    val deleteAccountButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(AuthProvider.deleteAccount), color = MaterialTheme.colorScheme.error)
    }

    /**
     * The only label here with an explicit style: it takes ItemTextStyles.buttonLabel and the
     * muted onSurfaceVariant color instead of the content color the button supplies.
     */
    val linkAccountButton: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(AuthProvider.linkAccount),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = ItemTextStyles.buttonLabel,
        )
    }

    val changeButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.change))
    }

    val verifyButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(AuthProvider.verify))
    }

    val resendCodeButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(AuthProvider.resendCode))
    }

    /**
     * Renders the same cancel text as cancelButton, cancelUnlinkButton and cancelDeleteButton.
     */
    val cancelSignOutButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.cancel))
    }

    val unlinkButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(AuthProvider.unlink))
    }

    val cancelUnlinkButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.cancel))
    }

    /**
     * Takes its string from AccountStrings rather than AuthProvider, and uses the error color.
     */
    val deleteButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(AccountStrings.delete), color = MaterialTheme.colorScheme.error)
    }

    val cancelDeleteButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(StringResources.cancel))
    }
}
