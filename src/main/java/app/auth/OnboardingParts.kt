/*
 * Compose pieces for the onboarding steps: main and text buttons that stop taking taps while a
 * submit is busy, headings, error text, labelled field wrappers, tappable option and festival
 * cards, and text fields bound to ProfileViewModel. The field composables show the value from
 * OnboardingState and send each edit to the view model's matching handler, which copies it into
 * the state flow. The field never holds its own text, so what shows is whatever the view model
 * last stored. ContentPhone keeps one local value, whether its country menu is open.
 */
package app.auth

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.settings.StringResources
import app.settings.stringResource
import app.ui.AppType
import app.ui.Dimens
import app.ui.Spacing
import app.ui.ThemeColors
import com.elroria.app.data.Festival

// The pieces the onboarding's steps (OnboardingContent) are drawn with.

/** The step's main button; a spinner instead of the text while [busy]. */
@Composable
internal fun ActionButton(text: String, busy: Boolean, enabled: Boolean = true, onClick: () -> Unit) {
    // The button is disabled while busy as well as when enabled is false, so a second tap cannot
    // start another submit while the first runs; it always spans the full width.
    Button(onClick = onClick, enabled = enabled && !busy, modifier = Modifier.fillMaxWidth()) {
        // While busy, a 20 dp spinner with a 2 dp stroke takes the label's place; the text comes
        // back once busy turns false.
        if (busy) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp) else Text(text)
    }
}

/**
 * A lighter, secondary action. Like ActionButton it is disabled while busy, but it has no spinner
 * and no separate enabled flag.
 */
@Composable
internal fun TextActionButton(text: String, busy: Boolean, onClick: () -> Unit) {
    TextButton(onClick = onClick, enabled = !busy) { Text(text) }
}

/** The step's icon in a tinted circle. */
@Composable
internal fun LabelWithIcon(imageVector: ImageVector, color: Color = ThemeColors.primary) {
    // RoundedCornerShape(50) is 50 percent corners, so the surface is a circle around a square
    // icon. The fill is the same colour at 15% alpha, and the icon is tinted in the full colour.
    Surface(shape = RoundedCornerShape(50), color = color.copy(alpha = 0.15f)) {
        // The icon has a null content description because it is decorative. Spacing.md of padding
        // around the 32 dp icon sets the circle's size.
        Icon(imageVector, null, Modifier.padding(Spacing.md).size(32.dp), tint = color)
    }
}

@Composable
internal fun SectionTitle(title: String, detail: String) {
    // A headline over a muted body line, Spacing.xs apart.
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
        Text(title, style = AppType.headline)
        Text(detail, color = MaterialTheme.colorScheme.onSurfaceVariant, style = AppType.body)
    }
}

/** [value] in the error colour; nothing when null. */
@Composable
internal fun OptionalText(value: String?) {
    if (value != null) Text(value, color = MaterialTheme.colorScheme.error, style = AppType.caption)
}

@Composable
internal fun OnboardingFieldContainer(content: @Composable () -> Unit) {
    // The Box gives the field the full width to lay out in; how wide the field actually is depends
    // on the content's own modifiers.
    Box(Modifier.fillMaxWidth()) { content() }
}

@Composable
internal fun OnboardingLabeledField(label: String, content: @Composable ColumnScope.() -> Unit) {
    // The label sits above its field. The content runs in ColumnScope, so it can use column-only
    // modifiers.
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
        Text(label, style = AppType.label)
        content()
    }
}

/** A card to tap: icon, title and subtitle; [action] false disables it. */
@Composable
internal fun IconTitleCard(icon: ImageVector, tint: Color, title: String, subtitle: String, action: Boolean, onClick: () -> Unit) {
    // The whole row is the tap target. With action false the card is still drawn but ignores taps;
    // OnboardingScreen passes !state.busy here. Padding comes after clickable, so the padded area
    // is tappable too.
    Row(
        Modifier.fillMaxWidth().border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(Dimens.cornerRadius))
            .clickable(enabled = action, onClick = onClick).padding(Spacing.lg),
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative and carries no content description.
        Icon(icon, null, tint = tint)
        Column {
            Text(title, style = AppType.title)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = AppType.caption)
        }
    }
}

/** A festival to pick; the picked one has the primary border. */
@Composable
internal fun FestivalCard(festival: Festival, selected: Boolean, onClick: () -> Unit) {
    // Selection shows only in the border: the primary colour at 2 dp when selected, the outline
    // colour at 1 dp otherwise.
    val border = if (selected) ThemeColors.primary else MaterialTheme.colorScheme.outlineVariant
    Row(
        Modifier.fillMaxWidth().border(if (selected) 2.dp else 1.dp, border, RoundedCornerShape(Dimens.cornerRadius))
            .clickable(onClick = onClick).padding(Spacing.lg),
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        // The emoji and the subtitle are optional; when either is null nothing is drawn in its
        // place.
        festival.emoji?.let { Text(it) }
        Column {
            Text(festival.name, style = AppType.itemTitle)
            festival.subtitle?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = AppType.caption) }
        }
    }
}

@Composable
internal fun ContentGroupName(uiState: OnboardingState, viewModel: ProfileViewModel) {
    // This field edits the new group's name (state.name); each keystroke goes through
    // onNameChange.
    OutlinedTextField(uiState.name, viewModel::onNameChange, Modifier.fillMaxWidth(), singleLine = true)
}

@Composable
internal fun ContentJoinCode(uiState: OnboardingState, viewModel: ProfileViewModel) {
    // onJoinCodeChange stores the text in capitals, so typed lower-case letters show up upper-case
    // here.
    OutlinedTextField(uiState.joinCode, viewModel::onJoinCodeChange, Modifier.fillMaxWidth(), singleLine = true)
}

@Composable
internal fun ContentProfileName(uiState: OnboardingState, viewModel: ProfileViewModel) {
    // The field starts with the signed-in user's display name when the view model had one, else it
    // is empty.
    OutlinedTextField(
        uiState.profileName, viewModel::onProfileNameChange, Modifier.fillMaxWidth(),
        label = { Text(stringResource(StringResources.name)) }, singleLine = true,
    )
}

/** The dial code, picked from [CountryList] by flag, beside the number. */
@Composable
internal fun ContentPhone(uiState: OnboardingState, viewModel: ProfileViewModel) {
    // This is local to this composable: whether the country menu is showing.
    var open by remember { mutableStateOf(false) }
    // A phone number reads left to right, the dial code first, in either language.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) { Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalAlignment = Alignment.CenterVertically) {
        Box {
            // Several countries can share a dial code; find returns the first match in CountryList
            // order. When no country matches, the fixed fallback string is shown instead.
            val flag = CountryList.countries.find { it.dialCode == uiState.dialCode }?.flag ?: "\uD83C\uDF10"
            // The state keeps the dial code without a plus, and the plus is added here for
            // display. For example, dialCode "44" shows as the flag followed by "+44".
            TextButton(onClick = { open = true }) { Text("$flag +${uiState.dialCode}") }
            DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
                for (country in CountryList.countries) {
                    // Each entry shows the flag, the country code and the dial code. Picking one
                    // closes the menu and stores only the dial code, so the country itself is not
                    // kept.
                    DropdownMenuItem(
                        text = { Text("${country.flag} ${country.code} +${country.dialCode}") },
                        onClick = { open = false; viewModel.onDialCodeChange(country.dialCode) },
                    )
                }
            }
        }
        // weight(1f) gives the number all the row width the dial-code button leaves.
        // KeyboardType.Phone only asks for a phone keypad; any text still reaches onPhoneChange,
        // and saveProfile later keeps only the digits.
        OutlinedTextField(
            uiState.phone, viewModel::onPhoneChange, Modifier.weight(1f),
            label = { Text(stringResource(StringResources.phoneNumber)) }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        )
    } }
}
