/*
 * Small composables for item screens that read or write state owned by the caller. There are
 * button contents driven by a MutableState (spinner or label, enabled label, selection count), a
 * four-option segmented control that writes the chosen SplitMode back, and a clickable row that
 * toggles an expanded flag.
 */
package app.documents

import android.support.v4.media.session.IconVectors
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.expense.SplitMode
import app.expense.SplitStrings
import app.feature.items.ItemStrings
import app.settings.StringResources
import app.settings.stringResource
import app.settings.stringResourceFormat
import app.ui.EventTypeColors
import app.ui.ItemModifiers
import app.ui.ItemTextStyles

// Outlined button content: a small spinner while loading, otherwise the label.
@Composable
internal fun RowScope.SubmitButtonContent(loading: MutableState<Boolean>) {
    if (loading.value) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
    } else {
        Text(stringResource(StringResources.submit))
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SingleChoiceSegmentedButtonRowScope.SplitModeButtons(splitMode: MutableState<SplitMode>) {
    val options = listOf(
        SplitMode.EQUAL to stringResource(SplitStrings.equal),
        SplitMode.AMOUNTS to stringResource(SplitStrings.amounts),
        SplitMode.PERCENTS to stringResource(SplitStrings.percents),
        SplitMode.SHARES to stringResource(SplitStrings.shares),
    )
    // Index 0 to 3 with a count of 4 lets itemShape round only the outer ends of the row. A
    // segment is selected when its mode equals the shared state. remember(mode) keeps one click
    // lambda per mode across recompositions.
    options.forEachIndexed { index, (mode, label) ->
        SegmentedButton(
            selected = splitMode.value == mode,
            onClick = remember(mode) { { splitMode.value = mode } },
            shape = SegmentedButtonDefaults.itemShape(index = index, count = options.size),
            label = { Text(label) },
        )
    }
}

@Composable
internal fun RowScope.ToggleButtonContent(enabled: MutableState<Boolean>) {
    // The label follows the flag on each recomposition; this function never changes the state.
    Text(stringResource(if (enabled.value) StringResources.enabledLabel else StringResources.disabledLabel))
}

@Composable
internal fun RowScope.SelectionButtonContent(selection: MutableState<Set<*>>) {
    // Only the set's size is shown, formatted into the selected-count string; elements of any type
    // are accepted.
    Text(stringResourceFormat(ItemStrings.selectedCount, selection.value.size))
}

@Composable
internal fun LazyItemScope.ExpandableRowItem(expanded: MutableState<Boolean>) {
    // The whole row is the click target. The toggle lambda is remembered per state object and
    // flips the flag, so repeated taps alternate between open and closed.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = remember(expanded) { { expanded.value = !expanded.value } })
            .padding(vertical = ItemModifiers.spacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Decorative icon with no content description; the spacer after it sets the gap before the
        // title.
        Icon(
            imageVector = IconVectors.rowIcon(),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = EventTypeColors.iconTint,
        )
        Spacer(Modifier.size(ItemModifiers.spacing))
        Text(
            text = stringResource(StringResources.rowTitle),
            color = MaterialTheme.colorScheme.primary,
            style = ItemTextStyles.rowTitle,
        )
    }
    // The divider sits after the row, outside its padding and click area, so tapping it does not
    // toggle.
    HorizontalDivider()
}
