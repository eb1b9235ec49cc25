/*
 * Builds the time-zone picker and the text helpers behind it. ZoneSelector offers availableZones,
 * which is the fixed ZONE_IDS plus the device zone. Each entry is labelled by zoneLabel, which
 * joins formatZoneName with the offset that offsetAt gives for the current instant.
 * findZoneDifference checks whether an item's own zone has a different offset from a given zone at
 * the item's time.
 */
package app.tasks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import app.settings.Language
import app.settings.StringResources
import app.settings.stringResource
import app.ui.ItemLayout
import app.ui.ItemTextStyles
import app.tasks.DateUtils.getItemTime
import com.elroria.app.data.Item
import java.time.Instant
import java.time.ZoneId
import java.util.Locale
import kotlin.math.abs

/**
 * This is the fixed order of the picker. availableZones adds the device zone after these, and UTC
 * is handled separately in the label helpers.
 */
internal val ZONE_IDS = listOf(
    "Asia/Jerusalem", "Europe/Lisbon", "Europe/London", "Europe/Madrid", "Europe/Paris",
    "Europe/Berlin", "Europe/Rome", "Europe/Amsterdam", "Europe/Athens", "Europe/Istanbul",
    "Europe/Moscow", "Asia/Dubai", "Asia/Bangkok", "Asia/Kolkata", "Asia/Shanghai", "Asia/Tokyo",
    "Asia/Seoul", "Australia/Sydney", "Africa/Cairo", "Africa/Johannesburg", "America/New_York",
    "America/Chicago", "America/Denver", "America/Los_Angeles", "America/Toronto",
    "America/Mexico_City", "America/Sao_Paulo", "America/Argentina/Buenos_Aires", "UTC",
)

@Composable
internal fun ZoneSelector(selected: String, enabled: Boolean, onSelect: (String?) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    // Recomputed only when selected changes. A non-blank selection outside the list, such as
    // Asia/Singapore, is appended so the menu can still show it.
    val zones = remember(selected) {
        if (selected.isBlank() || selected in availableZones()) availableZones() else availableZones() + selected
    }
    Box {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = true }
                .padding(vertical = ItemLayout.fieldLabelGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(StringResources.timeZone),
                modifier = Modifier.weight(1f),
                style = ItemTextStyles.label,
            )
            // Zone names and UTC offsets always read left to right
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Text(zoneLabel(selected))
            }
            Icon(
                imageVector = Icons.Filled.ArrowDropDown,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Each click closes the menu first and then reports the chosen id, so onSelect never
            // receives null from here.
            zones.forEach { zone ->
                DropdownMenuItem(
                    text = { Text(zoneLabel(zone)) },
                    onClick = {
                        expanded = false
                        onSelect(zone)
                    },
                )
            }
        }
    }
}


internal fun autoLabel(autoWord: String, language: Language): String {
    val country = Locale.getDefault().country
    if (country.isBlank()) return autoWord
    // The country comes from the default locale but is named in the app language, so autoWord Auto
    // with country FR and language code en gives Auto: France.
    val name = Locale("", country).getDisplayCountry(Locale(language.code))
    return if (name.isBlank()) autoWord else "$autoWord: $name"
}


internal fun formatZoneName(id: String): String {
    if (id == "UTC") return id
    // Keeps only the last path segment, so America/Argentina/Buenos_Aires becomes Buenos Aires.
    return id.substringAfterLast('/').replace('_', ' ')
}


internal fun availableZones(): List<String> {
    val localZone = ZoneId.systemDefault().id
    // If the device zone is already listed, distinct drops the repeat and it keeps its first
    // position; otherwise it ends up last.
    return (ZONE_IDS + listOf(localZone)).distinct()
}


/**
 * Returns null when the item has no usable zone, uses the same id, has a zone that does not parse,
 * has no time, or has the same offset at that instant. In every other case it returns the item's
 * zone id and the instant.
 */
internal fun findZoneDifference(item: Item, id: ZoneId): Pair<String, Instant>? {
    val itemZone = item.eventTz?.takeIf { it.isBlank().not() } ?: return null
    if (itemZone == id.id) return null
    val rulers = runCatching { ZoneId.of(itemZone) }.getOrNull() ?: return null
    val time = getItemTime(item) ?: return null
    val instant = Instant.ofEpochMilli(time)
    // Offsets are compared at the item's instant, so Europe/Paris against Europe/Berlin gives null
    // even though the ids differ.
    if (rulers.rules.getOffset(instant) == id.rules.getOffset(instant)) return null
    return Pair(itemZone, instant)
}


internal fun zoneLabel(id: String): String {
    val base = if (id == "UTC") "UTC" else "${formatZoneName(id)} · ${currentOffset(id)}"
    // The dot marks the device zone, so a device set to Asia/Tokyo shows Tokyo · UTC+9 ●.
    return if (id == ZoneId.systemDefault().id) "$base ●" else base
}


internal fun currentOffset(id: String): String = offsetAt(id, Instant.now())


internal fun offsetAt(id: String, at: Instant): String {
    val totalSeconds = runCatching { ZoneId.of(id).rules.getOffset(at) }.getOrNull()?.totalSeconds ?: return ""
    if (totalSeconds == 0) return "UTC"
    val sign = if (totalSeconds >= 0) "+" else "-"
    val hours = abs(totalSeconds) / 3_600
    val minutes = (abs(totalSeconds) % 3_600) / 60
    // Asia/Kolkata has 19800 seconds, which is 5 hours and 30 minutes, so it shows UTC+5:30. An
    // offset of -12600 shows UTC-3:30, and an unknown id returns an empty string.
    return if (minutes == 0) "UTC$sign$hours" else "UTC$sign$hours:${"%02d".format(minutes)}"
}
