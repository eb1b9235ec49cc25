/*
 * Holds fixed text styles and colours for light surfaces. Several members are only second names
 * for the same TextStyle or Color, so changing one changes its alias. AppTypography mostly
 * forwards to AppTextStyles, and its sectionLabel follows AppType.label.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The text styles of the wallet's screens. */
object AppTextStyles {
    val Headline = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold)
    val title = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
    val titleStyle = title
    @JvmField val Body = TextStyle(fontSize = 14.sp)
    val body = Body
    val emphasis = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    val label = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Medium)
    val Caption = TextStyle(fontSize = 12.sp)
    val captionStyle = Caption
    /**
     * The only style here with its own colour, a fixed grey.
     */
    val hint = TextStyle(fontSize = 12.sp, color = Color(0xFF757575))
    val amountStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
}

/** The type scale of the wallet's lists. */
object AppTypography {
    val title = AppTextStyles.title
    val subtitle = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Medium)
    val body = AppTextStyles.body
    val caption = AppTextStyles.Caption
    val hint = AppTextStyles.hint
    /**
     * Resolves to AppType.label: 14 sp, Medium weight.
     */
    val sectionLabel = AppType.sectionLabel
}

/** Text and state colours that read on the app's light surfaces. */
object BaseColors {
    val text = Color(0xFF212121)
    /**
     * The same colour as text.
     */
    val textPrimary = text
    val textSecondary = Color(0xFF616161)
    val accent = Color(0xFF1E88E5)
    val link = Color(0xFF1565C0)
    val danger = Color(0xFFC62828)
}

/**
 * One radius, 12 dp, the same value as Dimens.cornerRadius.
 */
object ThemeDefaults {
    val cardCornerRadius = 12.dp
}
