/*
 * Returns the configuration screen's root composable. It sets LocalLayoutDirection from
 * SettingsRepository.currentLanguage.isRtl(), then shows LoadErrorContent for the activity inside
 * a MaterialTheme and a full-size Surface.
 */
package app.widget

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import app.settings.SettingsRepository
import com.elroria.app.widget.CrewWidgetConfigActivity

/**
 * Content of the configuration screen, laid out in the direction of the current language.
 */
internal fun configScreenContent(activity: CrewWidgetConfigActivity): @Composable () -> Unit = {
    CompositionLocalProvider(
        LocalLayoutDirection provides if (SettingsRepository.currentLanguage.isRtl()) {
            // A right-to-left language mirrors every layout beneath this provider,
            // LoadErrorContent included.
            LayoutDirection.Rtl
        } else {
            LayoutDirection.Ltr
        }
    ) {
        // MaterialTheme sits inside the provider, so themed components also see the chosen
        // direction.
        MaterialTheme {
            Surface(modifier = Modifier.fillMaxSize()) {
                LoadErrorContent(activity)
            }
        }
    }
}
