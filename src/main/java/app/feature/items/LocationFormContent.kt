/*
 * Lays out the location form fields and writes every edit straight into the state objects passed
 * in, so the caller owns all values. The contact button either opens the picker by setting
 * showContactPicker or asks for the contacts permission through the given launcher. The caller
 * sets contactsPermissionDenied, and this function only reads it to show an error hint. Group
 * choices are kept as a set of ids that grows or shrinks as each group is toggled.
 */
package app.feature.items

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import i18n.Strings
import i18n.Strings as StringKeys
import app.ui.AppTypography
import app.ui.Dimens
import ui.NullableTextField
import com.elroria.app.data.Group

/**
 * Поля формы точки: название, телефон, выбор контакта, выбор места, группы и заметка.
 */
@Composable
fun LocationFormContent(
    titleState: MutableState<String>,
    phoneState: MutableState<String>,
    context: Context,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    showContactPicker: MutableState<Boolean>,
    contactsPermissionDenied: MutableState<Boolean>,
    placePicker: () -> Unit,
    groups: State<List<Group>>,
    selectedGroupIds: MutableState<Set<String>>,
    noteState: MutableState<String>,
) {
    // The title is stored as typed, with no trimming at this point.
    OutlinedTextField(
        value = titleState.value,
        onValueChange = { titleState.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(Strings.localized(StringKeys.titleLabel)) },
        singleLine = true,
    )
    PhoneField(
        phoneState.value,
        { phoneState.value = it },
        Strings.localized(StringKeys.phoneLabel),
    )
    // The single button uses weight 1f, so it fills the row's width.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Dimens.itemSpacing),
    ) {
        // The permission is checked at click time, not at composition, so a grant given later is
        // seen on the next tap.
        OutlinedButton(
            onClick = {
                // Без разрешения на чтение контактов сначала запрашивается разрешение.
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.READ_CONTACTS,
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    showContactPicker.value = true
                } else {
                    permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
                }
            },
            modifier = Modifier.weight(1f),
        ) {
            Text(Strings.localized(StringKeys.pickContact))
        }
    }
    // The hint stays as long as the caller keeps this flag true.
    if (contactsPermissionDenied.value) {
        Text(
            Strings.localized(contactsPermissionHint),
            color = MaterialTheme.colorScheme.error,
            style = AppTypography.hint,
        )
    }
    TextButton(onClick = placePicker) {
        Text(Strings.localized(StringKeys.pickPlace))
    }
    // Selecting adds the id and deselecting removes it. Because the ids are a set, selecting the
    // same group twice changes nothing.
    GroupPicker(
        groups.value,
        selectedGroupIds.value,
        { groupId: String, selected: Boolean ->
            selectedGroupIds.value =
                if (selected) selectedGroupIds.value + groupId else selectedGroupIds.value - groupId
        },
        false,
    )
    Text(
        Strings.localized(StringKeys.noteLabel),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = AppTypography.sectionLabel,
    )
    // A null from the field is stored as an empty string, so noteState never holds null.
    NullableTextField(noteState.value, { noteState.value = it.orEmpty() })
}
