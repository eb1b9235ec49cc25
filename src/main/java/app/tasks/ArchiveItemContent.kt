/*
 * Draws a full-width clickable row for a lazy list with an archive icon, a formatted count label
 * and a trailing chevron. Tapping anywhere on the row calls the given callback.
 */
package app.tasks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.icons.archiveIcon
import app.settings.stringResourceFormat
import app.settings.StringResources
import app.ui.Dimens
import app.ui.ItemTextStyles
import app.ui.chevronIcon

@Composable
internal fun LazyItemScope.ArchiveItemContent(
    onArchive: () -> Unit,
    count: Int
) {
	Row(
		modifier = Modifier
			.fillMaxWidth()
			.clickable(onClick = remember(onArchive) { { onArchive() } })
			.padding(horizontal = Dimens.rowHorizontal, vertical = Dimens.gap),
		verticalAlignment = Alignment.CenterVertically
	) {
		// Both icons pass a null content description, so only the label text describes the row.
		Icon(
			imageVector = archiveIcon(),
			contentDescription = null,
			modifier = Modifier.size(18.dp),
			tint = MaterialTheme.colorScheme.onSurfaceVariant
		)
		Spacer(modifier = Modifier.width(Dimens.gap))
		// weight(1f) from the row scope gives the label all the width left after the icons and
		// spacer, which pushes the chevron to the end.
		Text(
			text = stringResourceFormat(StringResources.archiveCount, count),
			modifier = Modifier.weight(1f),
			color = MaterialTheme.colorScheme.onSurfaceVariant,
			style = ItemTextStyles.label
		)
		Icon(
			imageVector = chevronIcon(),
			contentDescription = null,
			modifier = Modifier.size(16.dp),
			tint = MaterialTheme.colorScheme.onSurfaceVariant
		)
	}
}
