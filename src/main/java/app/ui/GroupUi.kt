/*
 * Provides the colours, text styles and spacing scale that the group screens share, and their
 * avatar, badge, header and settings-row composables. UserAvatar and MemberAvatar both get a photo
 * from rememberAvatar, which loads it through the application's repository. They then show it with
 * AvatarPhoto or fall back to the name's first letter. The letter sits on a colour chosen from
 * avatarColors by index. SettingsCard holds SettingsItem rows, and SectionHeader titles a section.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elroria.app.CrewApp

/** Colours the group screens name. */
object AppColors {
    val error = AccentColors.error
    val success = AccentColors.secondary
    val accent = ColorPalette.primaryLight
    @get:JvmName("getAccentCapital") val Accent = accent
    val Danger = AccentColors.error
    /** No tint: a logo keeps its own colours. */
    val logoTint = Color.Unspecified
    /** The chip of a link in an item row. */
    val linkBackground = ColorPalette.primaryLight.copy(alpha = 0.15f)
}

/** Text styles the group screens name. */
object AppType {
    /**
     * UserAvatar draws its fallback letter in this style.
     */
    val headline = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold)
    val title = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
    val body = TextStyle(fontSize = 15.sp)
    val label = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium)
    val caption = TextStyle(fontSize = 13.sp)
    val small = TextStyle(fontSize = 12.sp)
    val itemTitle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium)
    /**
     * sectionTitle and dialogTitle are the same instance as title.
     */
    val sectionTitle = title
    val subtitle = TextStyle(fontSize = 17.sp)
    val brandTitle = TextStyle(fontSize = 32.sp, fontWeight = FontWeight.Bold)
    val dialogTitle = title
    val sectionLabel = label
    val rowLabel = body
    val actionLabel = small
}

/** The spacing scale. */
object Spacing {
    /**
     * The base steps run 2, 4, 8, 12, 16, 20 and 32 dp; most later members are aliases of them.
     */
    val xxs = 2.dp
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 20.dp
    val xxl = 32.dp
    val extraSmall = xs
    val small = sm
    val medium = md
    val large = lg
    val extraLarge = xl
    val huge = xxl
    /**
     * 24 dp is not a scale step; horizontalPadding follows this value.
     */
    val screenPadding = 24.dp
    val screen = lg
    val section = xl
    val bottom = xxl
    val itemSpacing = sm
    val cardSpacing = md
    val sectionGap = lg
    val hintPadding = xs
    val horizontalPadding = screenPadding
    /**
     * Here icon spacing is xl, 20 dp, while Dimens.iconSpacing is 8 dp.
     */
    val iconSpacing = xl
    val textSpacing = sm
    val bottomInset = 24.dp
    val itemGap = sm
    val rowHorizontal = lg
    val rowVertical = sm
    val sectionTop = lg
}

/**
 * Avatars index this list with mod, so an index is never out of range. For example, 7.mod(5) = 2
 * picks the third colour, and -1.mod(5) = 4 picks the last.
 */
private val avatarColors = listOf(Color(0xFF007AFF), Color(0xFF34C759), Color(0xFFFF9500), Color(0xFFAF52DE), Color(0xFFFF2D55))

/** A round avatar with the first letter of [name], coloured by [index]. */
@Composable
fun NameAvatar(name: String, index: Int) {
    // The clip comes before the background, so the colour fills only the 36 dp circle.
    Box(
        Modifier.size(36.dp).clip(CircleShape).background(avatarColors[index.mod(avatarColors.size)]),
        contentAlignment = Alignment.Center,
    ) {
        // take(1) of an empty name is empty, so the circle then shows no letter.
        Text(name.take(1).uppercase(), color = Color.White, style = AppType.label)
    }
}

/** A user's avatar of [size]: the photo where there is one, else the name's letter. */
@Composable
fun UserAvatar(avatarFileId: String?, avatarUrl: String?, name: String, index: Int, size: Dp) {
    // Null while loading or when there is no photo.
    val photo = rememberAvatar(avatarUrl, avatarFileId)
    Box(
        Modifier.size(size).clip(CircleShape).background(avatarColors[index.mod(avatarColors.size)]),
        contentAlignment = Alignment.Center,
    ) {
        // The letter shows until the photo arrives; the state change then recomposes to the photo.
        if (photo != null) AvatarPhoto(photo, name)
        else Text(name.take(1).uppercase(), color = Color.White, style = AppType.headline)
    }
}

/** A member's avatar: the photo where there is one, else the name's letter. */
@Composable
fun MemberAvatar(avatarUrl: String?, avatarFileId: String?, name: String, index: Int) {
    val photo = rememberAvatar(avatarUrl, avatarFileId)
    // NameAvatar draws the 36 dp letter circle. A photo is cropped into a bare 36 dp circle with
    // no background colour.
    if (photo == null) NameAvatar(name, index)
    else Box(Modifier.size(36.dp).clip(CircleShape)) { AvatarPhoto(photo, name) }
}

/** The photo by [avatarUrl] or the file [avatarFileId], through the repository's loader; null until it is loaded, and without one. */
@Composable
private fun rememberAvatar(avatarUrl: String?, avatarFileId: String?): ImageBitmap? {
    val context = LocalContext.current
    // Starts at null and reruns its block whenever either key changes, cancelling any load still
    // running.
    val photo by produceState<ImageBitmap?>(null, avatarUrl, avatarFileId) {
        // With both keys null or blank, no load is started.
        if (avatarUrl.isNullOrBlank() && avatarFileId.isNullOrBlank()) return@produceState
        // Requires the application object to be CrewApp; otherwise the cast throws
        // ClassCastException.
        val repository = (context.applicationContext as CrewApp).container.repository
        // Both keys go to loadAvatar. A null result sets null, and a bitmap is converted for
        // Compose.
        value = repository.loadAvatar(context, avatarUrl, avatarFileId)?.asImageBitmap()
    }
    return photo
}

/**
 * Fills its parent and crops to keep the aspect ratio, with the name as the content description.
 */
@Composable
private fun AvatarPhoto(photo: ImageBitmap, name: String) =
    Image(photo, contentDescription = name, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)

/** A small pill with a role's name. */
@Composable
fun RoleBadge(text: String) {
    // The clip comes before the background and padding, so the 15% primary tint fills the rounded
    // pill and the padding lies inside it.
    Text(
        text,
        Modifier.clip(RoundedCornerShape(Dimens.cornerRadius)).background(MaterialTheme.colorScheme.primary.copy(alpha = 0.15f))
            .padding(horizontal = Spacing.sm, vertical = 2.dp),
        color = MaterialTheme.colorScheme.primary,
        style = AppType.small,
    )
}

/** A section's title, with optional content at its end. */
@Composable
fun SectionHeader(title: String, trailing: (@Composable () -> Unit)? = null) {
    // Uses md horizontal and sm vertical padding.
    Row(Modifier.fillMaxWidth().padding(horizontal = Spacing.md, vertical = Spacing.sm), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) takes the spare width, pushing trailing to the row's end.
        Text(title, Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, style = AppType.label)
        trailing?.invoke()
    }
}

/** A rounded card that holds a settings section's rows. */
@Composable
fun SettingsCard(content: @Composable () -> Unit) {
    // Padding comes before the clip, so the 16 dp margin stays outside the rounded surfaceVariant
    // background.
    Column(
        Modifier.fillMaxWidth().padding(horizontal = Spacing.lg).clip(RoundedCornerShape(Dimens.cornerRadius))
            .background(MaterialTheme.colorScheme.surfaceVariant),
    ) { content() }
}

/** A settings row: [label], then [trailing] at its end; tapping it calls [onClick]. */
@Composable
fun SettingsItem(label: String, trailing: @Composable () -> Unit, onClick: () -> Unit) {
    // clickable comes before padding, so taps on the padded area also call onClick.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = Spacing.screen, vertical = Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) keeps trailing at the row's end.
        Text(label, Modifier.weight(1f), style = AppType.body)
        trailing()
    }
}
