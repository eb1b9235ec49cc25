package app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Alarm
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.settings.StringResources
import app.settings.stringResource

/** Shown while a change of the row's item waits to be sent. */
@Composable
fun PendingSyncIndicator() = Icon(SymbolCatalog.Offline, stringResource(StringResources.pendingSync), Modifier.size(14.dp), MaterialTheme.colorScheme.outline)

/** The mark of an item with a reminder, [size] dp wide. */
@Composable
fun StatusBadge(size: Int) = Icon(Icons.Filled.Alarm, stringResource(StringResources.reminder), Modifier.size(size.dp), MaterialTheme.colorScheme.primary)
