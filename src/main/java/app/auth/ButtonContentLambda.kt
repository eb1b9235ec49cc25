/*
 * Builds Compose row content for several buttons, chosen by ton, with isPrimary choosing between
 * two variants of each. In ton 0 and 2, the primary variant shows a CircularProgressIndicator. In
 * ton 1, 3 and any other value, isPrimary only changes the text or its colour. Both values are
 * fixed at construction, so different content needs a new instance.
 */
package app.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.auth2.accountActionLabel
import app.festival.groupActionLabel
import app.settings.StringResources
import app.settings.stringResource
import app.settings.stringResourceFormat
import app.ui.AppTextStyles
import app.ui.BaseColors
import app.ui.Dimens

// Button contents, selected by [ton]; [isPrimary] switches label, colour or loading indicator.
private class ButtonContentLambda(val ton: Int, val isPrimary: Boolean) {
    val content: @Composable RowScope.() -> Unit = {
        when (ton) {
            // The primary variant shows only a white 22dp spinner with no label, and the other
            // shows the white authSubmitLabel text in the button style.
            0 -> if (isPrimary) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
            } else {
                androidx.compose.material3.Text(text = stringResource(authSubmitLabel), color = Color.White, style = AppTextStyles.button)
            }
            1 -> {
            // The primary variant uses deletePermAlt in BaseColors.destructive, and the other uses
            // makePersonalAction in the theme primary colour.
            val s = stringResource(if (isPrimary) StringResources.deletePermAlt else StringResources.makePersonalAction)
            androidx.compose.material3.Text(text = s, color = if (isPrimary) BaseColors.destructive else MaterialTheme.colorScheme.primary)
        }
            2 -> if (isPrimary) {
                // Unlike ton 0, the label stays visible here, beside a smaller 16dp spinner spaced
                // by Dimens.iconSpacing.
                Row(horizontalArrangement = Arrangement.spacedBy(Dimens.iconSpacing), verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
                    androidx.compose.material3.Text(text = stringResource(groupActionLabel))
                }
            } else {
                androidx.compose.material3.Text(text = stringResource(groupActionLabel))
            }
            3 -> {
            // The chosen target text is inserted into the deleteNamed format, and both variants
            // use the error colour.
            val s = stringResource(if (isPrimary) StringResources.deleteTargetPrimary else StringResources.deleteTargetSecondary)
            androidx.compose.material3.Text(text = stringResourceFormat(StringResources.deleteNamed, s), color = MaterialTheme.colorScheme.error)
        }
            else -> androidx.compose.material3.Text(text = stringResource(accountActionLabel), color = if (isPrimary) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
