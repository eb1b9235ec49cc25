/*
 * Renders a group-editing form as one composable that keeps no state of its own and reads and
 * writes holders owned by the caller. The text fields push each edit into nameInput and
 * descriptionInput. The save button only sets saveEnabled to true, and clearing the picked
 * location sets selectedGroup to null, which removes its row on the next recomposition. A
 * clickable header toggles expanded, which shows or hides the detail fields, and the checkbox list
 * adds or removes ids in selectedIds. The first checked group's name, the labels, and the header
 * and footer text then go to further composables, each with a setter that writes back to the same
 * holder.
 */
package app.feature.items

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.icons.AppIcons
import app.map.PickedLocation
import app.settings.StringResources
import app.settings.localizedString
import app.ui.Dimens
import app.ui.ItemTextStyles
import app.feature.items.ShareDialogs
import com.elroria.app.data.Group
import labels.labelsOf

/**
 * Content of the groups screen.
 */
class GroupsScreenContent(
    val groupList: List<Group>,
    val nameInput: MutableState<String>,
    val descriptionInput: MutableState<String>,
    val saveEnabled: MutableState<Boolean>,
    val selectedGroup: MutableState<PickedLocation?>,
    val expanded: MutableState<Boolean>,
    val initialGroup: Group?,
    val dialogState: MutableState<Boolean>,
    val groupsState: State<List<Group>>,
    val selectedIds: MutableState<Set<String>>,
    val labelsState: MutableState<List<String>>,
    val headerText: MutableState<String>,
    val footerText: MutableState<String>,
) {
    /**
     * invoke must run in a composable context, and because it reads every holder's value during
     * composition, any change to those holders recomposes it.
     */
    @Composable
    operator fun invoke() {
        // The field is controlled: it shows the holder's value and writes each edit back, so
        // without that write-back typed characters would not appear.
        val nameValue = nameInput.value
        OutlinedTextField(
            value = nameValue,
            onValueChange = { nameInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(localizedString(StringResources.name)) },
            singleLine = true,
        )
        val descriptionValue = descriptionInput.value
        OutlinedTextField(
            value = descriptionValue,
            onValueChange = { descriptionInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(localizedString(StringResources.description)) },
            singleLine = true,
        )
        // Pressing save stores nothing here; it only raises saveEnabled to true, and pressing it
        // again leaves the flag true.
        Button(
            onClick = { saveEnabled.value = true },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(localizedString(StringResources.save))
        }
        // The location row is drawn only while a location is picked, and the close button removes
        // it by setting the holder back to null.
        if (selectedGroup.value != null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = localizedString(StringResources.locationPickedOnMap),
                        style = ItemTextStyles.label,
                    )
                    // Missing or blank addresses become null so that no empty second line is
                    // drawn; an address of only spaces shows just the label.
                    val address = selectedGroup.value?.address?.takeIf { address -> address.isNotBlank() }
                    if (address != null) {
                        Text(
                            text = address,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 2,
                            style = ItemTextStyles.label,
                        )
                    }
                }
                IconButton(onClick = { selectedGroup.value = null }) {
                    Icon(Icons.Filled.Close, contentDescription = localizedString(StringResources.clear))
                }
            }
        }
        Column(modifier = Modifier.fillMaxWidth()) {
            // Tapping anywhere in the header row inverts expanded, so two taps return the section
            // to its earlier state.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { expanded.value = !expanded.value }
                    .padding(vertical = Dimens.rowPadding),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    AppIcons.sectionIcon(),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
                Spacer(Modifier.width(Dimens.iconSpacing))
                Text(
                    text = localizedString(StringResources.advancedOptions),
                    modifier = Modifier.weight(1f),
                    style = ItemTextStyles.header,
                )
                // The arrow points up while the section is open and down while it is closed,
                // following expanded.
                Icon(
                    if (expanded.value) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            AnimatedVisibility(visible = expanded.value) {
                // The detail fields receive the same name and description holders as the fields
                // above, so edits in either place change one shared value.
                GroupDetailsFields(initialGroup, nameInput, descriptionInput, dialogState)
            }
        }
        // The callback assigns a new set instead of mutating the old one, so the holder sees a
        // change; for example, {"a"} with "b" checked becomes {"a","b"}, and checking an id
        // already present leaves the set as it is.
        GroupCheckboxList(
            groupsState.value,
            selectedIds.value,
            { id: String, checked: Boolean ->
                selectedIds.value = if (checked) selectedIds.value + id else selectedIds.value - id
            },
            false,
        )
        Text(
            text = localizedString(StringResources.tags),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = ItemTextStyles.tags,
        )
        val labels = labelsState.value
        // Name of the first group whose id is currently selected
        val selectedGroupName = if (selectedIds.value.isNotEmpty()) {
            groupsState.value.firstOrNull { group -> selectedIds.value.contains(group.id) }?.name
        } else {
            null
        }
        labelsOf(labels, { labelsState.value = it }, Modifier, groupList, selectedGroupName)
        Text(
            text = localizedString(StringResources.iconBackgroundColor),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = ItemTextStyles.tags,
        )
        // Header and footer each get their current text plus a setter that writes edits straight
        // back into headerText or footerText.
        ShareDialogs.sectionHeader(headerText.value, { headerText.value = it }, null)
        ShareDialogs.sectionFooter(footerText.value, { footerText.value = it })
    }
}
