/*
 * Provides row content for campaign buttons and an app-widget badge, plus a drawing modifier and a
 * measure helper; none of these functions calls another. BadgeContent uses Glance layout APIs,
 * with width and height imported under aliases because the Compose width modifier is imported too.
 * Text comes from the app's localization helpers, except the expand/collapse description, which is
 * read from Android string resources.
 */
package app.campaign

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.layout.height as glanceHeight
import androidx.glance.layout.width as glanceWidth
import androidx.glance.unit.ColorProvider
import app.settings.AppLanguage
import app.settings.localizedString
import app.settings.stringFor
import app.ui.ItemModifiers
import app.ui.ItemTextStyles
import app.widget.WidgetColors
import app.widget.WidgetStrings

@Composable
fun RowScope.ProgressButtonContent(loading: Boolean, label: String) {
    if (loading) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp,
        )
        Spacer(Modifier.width(ItemModifiers.gap))
    }
    // While loading, a 16 dp spinner and a gap come first, and the localized loading string
    // replaces the caller's label.
    val text = if (loading) localizedString(loadingLabel) else label
    Text(
        text = text,
        style = ItemTextStyles.button,
    )
}

@Composable
fun Modifier.handleDrawing(iconVisible: () -> Any?, isLeft: Boolean): Modifier {
    val color = W.M_2.a.current.a
    // The draw callback is rebuilt only when color, the iconVisible lambda or isLeft changes.
    // iconVisible must really be a U.q_2, or the cast throws.
    val onDraw = remember(color, iconVisible, isLeft) {
        W.b_2(color, iconVisible as U.q_2, isLeft)
    }
    return androidx.compose.ui.draw.a_2.b(this, onDraw)
}

@Composable
fun androidx.glance.layout.RowScope.BadgeContent(compact: Boolean, language: AppLanguage) {
    val color = WidgetColors.accent
    // Compact mode picks 13 dp over 15 dp for the icon, a 4 dp over a 6 dp gap, and 12 sp over 14
    // sp text.
    val iconSize = if (compact) 13f else 15f
    androidx.glance.Image(
        provider = androidx.glance.ImageProvider(2131230887),
        contentDescription = null,
        modifier = GlanceModifier.glanceWidth(iconSize.dp).glanceHeight(iconSize.dp),
        colorFilter = androidx.glance.ColorFilter.tint(ColorProvider(color)),
    )
    androidx.glance.layout.Spacer(GlanceModifier.glanceWidth((if (compact) 4 else 6).dp))
    // The label is looked up for the given language, and the icon and the text share the accent
    // tint.
    val text = stringFor(WidgetStrings.badgeLabel, language)
    androidx.glance.text.Text(
        text = text,
        style = androidx.glance.text.TextStyle(
            color = ColorProvider(color),
            fontSize = (if (compact) 12 else 14).sp,
            fontWeight = androidx.glance.text.FontWeight.Bold,
        ),
        maxLines = 1,
    )
}

@Composable
fun RowScope.ExpandableButtonContent(expanded: Boolean, title: @Composable () -> Unit) {
    title()
    Spacer(Modifier.size(b0.S_2.e))
    // One icon serves both states: it turns 180 degrees when expanded, and only its description
    // changes.
    val contentDescription = if (expanded) {
        stringResource(2131689621)
    } else {
        stringResource(2131689625)
    }
    Icon(
        imageVector = C7.a_2.n(),
        contentDescription = contentDescription,
        modifier = Modifier.rotate(if (expanded) 180.0f else 0.0f),
    )
}

/**
 * Measures the child once with the given constraints and reports its exact size. state must be an
 * e0.b0_2 instance, or the cast throws.
 */
fun MeasureScope.measureWithState(
    measurable: Measurable,
    constraints: Constraints,
    state: State<*>,
    active: Boolean,
): MeasureResult {
    val placeable = measurable.measure(constraints)
    return layout(placeable.width, placeable.height, emptyMap(), J.W_2(state as e0.b0_2, active, placeable))
}
