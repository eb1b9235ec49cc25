/*
 * Renders the body of the guest shell for the selected tab from the guest's load result. The order
 * of the `when` branches picks what shows. The wallet tab always shows the account prompt. A
 * missing result shows a spinner, and a failed one shows a message. Any other result lists the
 * items whose type belongs to the tab, narrowed by title while searching. Tapping a row asks the
 * overlay controller to open that item's detail sheet.
 */
package app.norlavio

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.api.ItemType
import app.settings.stringResource
import com.elroria.app.data.Item
import home.SheetKey
import repository.Category

/** The item types each tab of the guest shell lists. */
private val tabTypes = mapOf(
    Category.PLACES to setOf(ItemType.LOCATION.key),
    Category.REMINDERS to setOf(ItemType.TASK.key),
    Category.SCHEDULE to setOf(ItemType.EVENT.key),
    Category.DOCUMENTS to setOf(ItemType.DOCUMENT.key, ItemType.FOLDER.key, ItemType.LINK.key),
)

/**
 * The guest shell's body: on the wallet the account prompt, else the tab's items of the guest's
 * festival (by title while searching); an item opens its detail over the shell.
 */
@Composable
fun ShellContent(
    padding: PaddingValues,
    tab: Category,
    searching: Boolean,
    searchQuery: String,
    actions: OverlayController,
    onLogin: () -> Unit,
    loadState: Result<List<Item>>?,
) {
    Box(Modifier.fillMaxSize().padding(padding)) {
        // getOrNull is null both before a load and after a failed one, so the next branches test
        // loadState first to tell the two cases apart.
        val items = loadState?.getOrNull()
        when {
            // Checked before the load state, so the wallet shows the prompt even while items are
            // loading or have failed.
            tab == Category.WALLET -> SharedExpensesPrompt(onLogin)
            loadState == null -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            items == null -> Text(stringResource(loadFailedMessage), Modifier.align(Alignment.Center))
            else -> LazyColumn(Modifier.fillMaxSize()) {
                // A tab missing from tabTypes lists nothing. An empty search query matches every
                // title. For example, the query "stage" keeps a "Main Stage" location on the
                // places tab but drops it on reminders.
                val shown = items.filter { it.type in tabTypes[tab].orEmpty() && (!searching || it.title.contains(searchQuery, ignoreCase = true)) }
                // Lazy list keys must be unique within the list, so each shown item's id has to be
                // distinct.
                items(shown, key = { it.id }) { item ->
                    ListItem(
                        headlineContent = { Text(item.title) },
                        supportingContent = (item.place ?: item.address ?: item.description)?.let { { Text(it) } },
                        modifier = Modifier.clickable {
                            // The detail sheet receives the item's type and id as its only
                            // options.
                            actions.updateOptions(SheetKey.ITEM_DETAIL, mapOf("type" to item.type, "id" to item.id))
                        },
                    )
                }
            }
        }
    }
}
