package app.auth

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.settings.LocalizedString

/** One promo slide: a hero icon (or the brand logo), a gradient, a title, and a tagline. */
data class PromoSlide(
    val icon: ImageVector,
    val top: Color,
    val bottom: Color,
    val title: LocalizedString,
    val subtitle: LocalizedString,
    val brand: Boolean,
)
