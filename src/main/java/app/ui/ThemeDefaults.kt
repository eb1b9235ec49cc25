/*
 * Defines matching light and dark Material 3 color schemes and a root composable that chooses one
 * from a theme preference, then wraps the content with the app language, a layout direction and a
 * theme flag. The choice of scheme happens on every composition, so the SYSTEM setting follows the
 * device's current night mode. A drawing modifier adds a dashed rounded outline set inside an
 * element's edges.
 */
package app.ui

import android.content.res.Configuration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.settings.Language
import app.settings.LocalAppLanguage
import app.settings.Preference

/**
 * Color slots not named here keep the defaults of lightColorScheme.
 */
internal val LightColors = lightColorScheme(
    primary = ColorPalette.primaryLight,
    onPrimary = Color.White,
    secondary = AccentColors.secondary,
    background = Color(0xFFF2F2F7),
    onBackground = Color(0xFF1C1C1E),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF1C1C1E),
    surfaceVariant = Color(0xFFEFEFF4),
    onSurfaceVariant = Color(0xFF6D6D72),
    error = AccentColors.error,
    outline = Color(0xFF8E8E93),
)

/**
 * Secondary and error come from AccentColors in both schemes, so they stay the same in either
 * mode.
 */
internal val DarkColors = darkColorScheme(
    primary = ColorPalette.primaryDark,
    onPrimary = Color.Black,
    secondary = AccentColors.secondary,
    background = Color(0xFF000000),
    onBackground = Color(0xFFF2F2F7),
    surface = Color(0xFF1C1C1E),
    onSurface = Color(0xFFF2F2F7),
    surfaceVariant = Color(0xFF2C2C2E),
    onSurfaceVariant = Color(0xFF98989F),
    error = AccentColors.error,
    outline = Color(0xFF98989F),
)

/**
 * Reads true anywhere no provider is present; AppTheme supplies false to everything it wraps.
 */
internal val LocalThemeColors = staticCompositionLocalOf { true }

@Composable
fun AppTheme(
    language: Language,
    theme: Preference,
    optionEnabled: Boolean = false,
    secondaryOptionEnabled: Boolean = false,
    content: @Composable () -> Unit,
) {
    // Masking keeps only the night bits of uiMode, so type bits such as television or car mode
    // don't affect the result; NIGHT_NO or UNDEFINED give light.
    val dark = when (theme) {
        Preference.SYSTEM -> (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        Preference.LIGHT -> false
        Preference.DARK -> true
    }
    val context = LocalContext.current
    val colors = if (dark) DarkColors else LightColors
    CompositionLocalProvider(
        LocalAppLanguage provides language,
        LocalLayoutDirection provides if (language.isRtl()) {
            LayoutDirection.Rtl
        } else {
            LayoutDirection.Ltr
        },
        LocalThemeColors provides false,
    ) {
        // MaterialTheme sits inside the provider, so the content sees both the colors and the
        // provided values.
        MaterialTheme(colorScheme = colors, content = content)
    }
}

// Draws a dashed rounded outline, inset from the element's bounds.
fun Modifier.dashedInsetStroke(
    color: Color,
    cornerRadius: Dp = Dimens.cornerRadius,
    strokeWidth: Dp = 1.dp,
    inset: Dp,
    dashLength: Dp = 6.dp,
    gapLength: Dp = 4.dp,
): Modifier = drawBehind {
    val strokePx = strokeWidth.toPx()
    // Strokes are centered on the path, so half the width is added. With inset 2dp, stroke 1dp and
    // density 2, offset is 4 + 1 = 5px, and a 100×40px element gets a 90×30px rect at (5,5).
    val offset = inset.toPx() + strokePx / 2
    // Drawn behind the content, so the content paints over the dashes.
    drawRoundRect(
        color = color,
        topLeft = Offset(offset, offset),
        size = Size(size.width - offset * 2, size.height - offset * 2),
        cornerRadius = CornerRadius(cornerRadius.toPx()),
        style = Stroke(
            width = strokePx,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashLength.toPx(), gapLength.toPx())),
        ),
    )
}
