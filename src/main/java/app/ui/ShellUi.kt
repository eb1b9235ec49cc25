/*
 * Shared parts of the app's shell: corner radii, brand colours, icon lookups for screens and tabs,
 * and two composables. StatusBanner draws a short notice in the error-container colours on a
 * pill-shaped background. OverlayHost takes the stack of overlay requests and composes only the
 * topmost one, full screen under a close button. It finds what to draw by looking up the request's
 * key in SheetRegistry.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.home.AppStateStore
import app.home.OverlayRequest
import app.home.SheetRegistry
import app.settings.StringResources
import app.settings.stringResource
import repository.Category

/** Corner radii. */
object Radius {
    val card = 14.dp
    val item = 10.dp
    /**
     * Compose limits a rounded corner to half the shorter side, so this radius rounds a short
     * row's ends fully into a pill.
     */
    val pill = 50.dp
}

/** The brand colours the screens draw with. */
object ThemeColors {
    val primary = ColorPalette.primaryLight
    val red = AccentColors.error
}

/** Icons of the app's screens. */
object AppIcons {
    val event: ImageVector get() = Icons.Default.DateRange
    val checkCircle: ImageVector get() = Icons.Default.CheckCircle
    /**
     * The outlined check circle marks an unchecked choice, against the filled one in checkCircle.
     */
    val radioUnchecked: ImageVector get() = Icons.Outlined.CheckCircle
    val search: ImageVector get() = Icons.Default.Search
    val person: ImageVector get() = Icons.Default.Person
}

/** The icon of each tab. */
object TabIcons {
    /**
     * The when has no else branch, so a new Category value stops this from compiling until it is
     * given an icon.
     */
    fun forTab(tab: Category): ImageVector = when (tab) {
        Category.PLACES -> Icons.Default.Place
        Category.REMINDERS -> Icons.Default.Notifications
        Category.SCHEDULE -> Icons.Default.DateRange
        Category.DOCUMENTS -> Icons.Default.List
        Category.WALLET -> Icons.Default.ShoppingCart
    }
}

/** A short notice over the content, such as being offline. */
@Composable
fun StatusBanner(text: String, modifier: Modifier = Modifier) {
    // The background comes before the padding in the modifier chain, so the pill colour also fills
    // the padded area around the text.
    Text(
        text,
        modifier.background(MaterialTheme.colorScheme.errorContainer, RoundedCornerShape(Radius.pill))
            .padding(horizontal = Spacing.medium, vertical = Spacing.extraSmall),
        color = MaterialTheme.colorScheme.onErrorContainer,
        style = AppType.caption,
    )
}

/** The last of [overlays], as its registered sheet, over the whole screen with a close button. */
@Composable
fun OverlayHost(controller: AppStateStore, overlays: List<OverlayRequest>, onClose: () -> Unit) {
    // An empty list draws nothing. Only the last request is composed, so the requests under it
    // have no UI while they are covered.
    val request = overlays.lastOrNull() ?: return
    Surface(Modifier.fillMaxSize()) {
        Column {
            // The button only calls onClose; taking the request off the overlay list is left to
            // the caller.
            IconButton(onClick = onClose) {
                Icon(Icons.Default.Close, contentDescription = stringResource(StringResources.close))
            }
            // Keying on the request drops the sheet's remembered state whenever the topmost
            // request changes. This way a new overlay never takes over state from the sheet before
            // it.
            key(request) {
                // A registered sheet is a plain function of the store, the request, the current
                // composer and an int. It is therefore called directly with currentComposer.
                SheetRegistry.getSheet(request.key).invoke(controller, request, currentComposer, 0)
            }
        }
    }
}
