/*
 * Shows a checkbox row with the localized label and, as detail, the number of entries in scope;
 * for example, three elements give 3.
 */
package app.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.CheckboxRow
import app.settings.LocalizedString
import app.settings.stringResource

@Composable
fun LazyItemScope.GroupListItem(label: LocalizedString, scope: List<Any>) {
    CheckboxRow(stringResource(label), detail = scope.size)
}
