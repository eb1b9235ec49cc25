/*
 * Shows a centred "coming soon" text for sheets that have no content of their own.
 * PlaceholderSheetContent takes the sheet shape of four arguments and calls placeholder with the
 * key it stored. PlaceholderSheet then draws the text in a padded, full-width box.
 */
package sheets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.home.AppStateStore
import app.home.OverlayRequest
import app.settings.StringResources
import app.settings.stringResource
import home.SheetKey

/** The content of a sheet that no area has registered: the "coming soon" notice. */
class PlaceholderSheetContent(private val key: SheetKey?, private val changed: Int) :
    Function4<AppStateStore, OverlayRequest, Composer, Int, Unit> {

    /**
     * Only the key and the changed bits held since construction are passed on to placeholder.
     */
    override fun invoke(controller: AppStateStore, request: OverlayRequest, composer: Composer, flags: Int) {
        (placeholder as ComposableLambda).invoke(key, composer, changed)
    }
}

/**
 * Typed as a composable lambda, so callers can cast it to ComposableLambda and invoke it with a
 * composer.
 */
internal val placeholder: @Composable (SheetKey?) -> Unit = { key -> PlaceholderSheet(key) }

@Composable
fun PlaceholderSheet(key: SheetKey?) {
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        // The text is resolved in the current language through stringResource.
        Text(stringResource(StringResources.comingSoon))
    }
}
