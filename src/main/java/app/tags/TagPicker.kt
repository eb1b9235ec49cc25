package app.tags

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.settings.StringResources
import app.settings.stringResource
import ui.AppSheet

/** An item the tag picker offers, with its tags. */
data class PickerEntry(val id: String, val name: String, val tags: List<String>)

/** A tab of the places tab's tab row. */
data class TagManageEntry(val key: String, val label: String, val selected: Boolean)

/**
 * Sets the tags of [entries]: each with its tags as comma-separated text. Done hands on the items
 * whose tags changed; with [dismissOnDone] the picker then closes.
 */
@Composable
fun ItemPickerDialog(
    entries: List<PickerEntry>,
    title: String,
    dismissOnDone: Boolean,
    onUpdate: (String, List<String>) -> Unit,
    onDismiss: () -> Unit,
) {
    val texts = remember(entries) { entries.associate { it.id to mutableStateOf(it.tags.joinToString(", ")) } }
    AppSheet(onDismiss) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title)
            entries.forEach { entry ->
                var text by texts.getValue(entry.id)
                OutlinedTextField(text, { text = it }, Modifier.fillMaxWidth(), label = { Text(entry.name) }, singleLine = true)
            }
            TextButton(onClick = {
                entries.forEach { entry ->
                    val tags = texts.getValue(entry.id).value.split(',').map(String::trim).filter(String::isNotEmpty).distinct()
                    if (tags != entry.tags) onUpdate(entry.id, tags)
                }
                if (dismissOnDone) onDismiss()
            }) { Text(stringResource(StringResources.done)) }
        }
    }
}
