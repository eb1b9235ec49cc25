package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.CloudDone
import androidx.compose.material3.Icon
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/** The wallet's cards and rows: a titled card, a card, and a row with a check box before its content. */
object CheckboxRow {
    /** A card holding [content]. */
    @Composable
    operator fun invoke(content: @Composable () -> Unit) = SectionCard(content)

    /** A row with a check box showing [checked]; a tap calls [onClick]. */
    @Composable
    operator fun invoke(checked: Boolean, onClick: () -> Unit, content: @Composable () -> Unit) {
        Row(Modifier.fillMaxWidth().clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = checked, onCheckedChange = { onClick() })
            content()
        }
    }

    @Composable
    fun SectionTitle(title: String) {
        Text(title, style = ItemTextStyles.sectionTitle, modifier = Modifier.padding(top = Spacing.md, bottom = Spacing.sm))
    }

    @Composable
    fun SectionCard(content: @Composable () -> Unit) {
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(Dimens.cornerRadius))
                .background(MaterialTheme.colorScheme.surfaceVariant).padding(Spacing.md),
        ) { content() }
    }

    /** A member's avatar of [size]: the photo where there is one, else the first name's letter. */
    @Composable
    fun MemberAvatar(photoUrl: String?, photoKey: String?, firstName: String, lastName: String?, size: Dp, modifier: Modifier) {
        Surface(modifier.clip(RoundedCornerShape(50))) { UserAvatar(photoKey, photoUrl, firstName, firstName.length, size) }
    }
}

/** A dialog holding [content], scrolled when [scrollable]. */
@Composable
fun AppDialog(onDismiss: () -> Unit, scrollable: Boolean = false, content: @Composable () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(Dimens.cornerRadius)) {
            Column(
                (if (scrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier).padding(Spacing.lg),
            ) { content() }
        }
    }
}

// The wallet's colours: a saving, an accent, a warning and the balance card's gradient, gloss and edge.
val GreenAccent = Color(0xFF34C759)
val SaveGreen = Color(0xFF2E7D32)
val WarningRed = Color(0xFFC62828)
val HighlightColor = Color(0xFFFFFFFF)
/** The tint of a row that is still waiting to be sent. */
val ListOverlay = Color(0xFF9E9E9E)

fun cardGradient(): Brush = Brush.linearGradient(listOf(Color(0xFF1565C0), Color(0xFF283593)))

fun GlossBrush(): Brush = Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.12f), Color.Transparent))

/** A thin glowing line of [color] along the top edge, [width] wide, [inset] in from the corners. */
fun Modifier.edgeGlow(color: Color, inset: Dp, width: Dp, vararg steps: Int): Modifier = drawBehind {
    drawLine(color, Offset(inset.toPx(), 0f), Offset(size.width - inset.toPx(), 0f), width.toPx())
}

// The wallet's text styles and paddings.
val AmountTextStyle = ItemTextStyles.amount
val BodyTextStyle = ItemTextStyles.body
val CaptionTextStyle = ItemTextStyles.caption
val TitleTextStyle = ItemTextStyles.title
val sectionTitle = ItemTextStyles.sectionTitle
val TinyPadding = 2.dp
val SmallPadding = Spacing.sm
val MediumPadding = Spacing.md
val LargePadding = Spacing.lg
val CardPadding = Spacing.lg
val groupMargin = Spacing.lg
val sectionPaddingVertical = Spacing.sm
val sectionPaddingBottom = Spacing.sm

val ChevronIcon: ImageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight
val OfflineIcon: ImageVector = Icons.Filled.CloudDone

object IconGlyphs {
    val Chevron: ImageVector = ChevronIcon
}

/** [icon] in [tint] on a light round badge of its colour. */
@Composable
fun IconBadge(icon: ImageVector, tint: Color) {
    Box(Modifier.size(36.dp).clip(CircleShape).background(tint.copy(alpha = 0.15f)), contentAlignment = Alignment.Center) {
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(20.dp))
    }
}

/** [icon] in [tint], [size] big. */
@Composable
fun IconComposable(icon: ImageVector, tint: Color, size: Dp = 24.dp) {
    Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(size))
}

@Composable
fun SectionCard(content: @Composable () -> Unit) = CheckboxRow.SectionCard(content)
