package app.shell

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.settings.StringResources
import app.settings.stringResource
import app.ui.TabIcons
import repository.Category

private val titles = mapOf(
    Category.PLACES to StringResources.places,
    Category.REMINDERS to StringResources.reminders,
    Category.SCHEDULE to StringResources.events,
    Category.DOCUMENTS to StringResources.documents,
    Category.WALLET to StringResources.wallet,
)

/** The guest shell's tabs. */
@Composable
fun ShellBottomBar(selected: Category, onSelect: (Category) -> Unit) {
    NavigationBar {
        for (tab in Category.entries) {
            NavigationBarItem(
                selected = tab == selected,
                onClick = { onSelect(tab) },
                icon = { Icon(TabIcons.forTab(tab), contentDescription = null) },
                label = { Text(stringResource(titles.getValue(tab))) },
            )
        }
    }
}

/** The add button of the guest shell's tab. */
@Composable
fun ShellFab(tab: Category, onClick: () -> Unit) {
    FloatingActionButton(onClick = onClick) {
        Icon(Icons.Default.Add, contentDescription = stringResource(StringResources.addAlt))
    }
}
