/*
 * Builds the shell's composable pieces as lambdas: the overflow menu, the scaffold body and a map
 * list item. Each builder captures its arguments, so MutableState values such as expanded,
 * selectedId and details are read when the lambda composes, not when it is built. Menu entries
 * collapse the menu through the shared expanded state before calling their handler. The body picks
 * the detail screen, the wallet or registered tab content, and the map item finds the selected
 * item by id and clears that id on dismiss.
 */
package app.norlavio

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.detail.ItemDetailScreen
import app.map.MapPanel
import app.repository.Tab
import app.settings.AppString
import app.settings.Language
import app.settings.localizedString
import app.tabs.DefaultTabContent
import app.tabs.ItemsController
import app.tabs.TabContentRegistry
import app.ui.AppTypography
import app.ui.Dimens
import com.elroria.app.data.Item

// Overflow menu content: account entry, the language choices and a closing entry.
fun shellMenuContent(
    onAccountClick: () -> Unit,
    onSignOutClick: () -> Unit,
    isGuest: Boolean,
    expanded: MutableState<Boolean>,
    onLanguageSelected: (Language) -> Unit,
    currentLanguage: Language,
): @Composable ColumnScope.() -> Unit = {
    DropdownMenuItem(
        text = { AccountMenuLabel(isGuest) },
        onClick = remember(onAccountClick) {
            {
                // The menu is collapsed through the shared state before the handler runs; the
                // language and sign-out entries keep the same order.
                expanded.value = false
                onAccountClick()
            }
        },
    )
    HorizontalDivider()
    Text(
        text = localizedString(AppString.LANGUAGE),
        modifier = Modifier.padding(horizontal = Dimens.menuHorizontalPadding, vertical = Dimens.menuVerticalPadding),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = AppTypography.menuHeader,
    )
    for (language in supportedLanguages) {
        // There is one entry per supported language; remember is keyed on the handler and the
        // language, so each entry keeps its own click lambda until either changes.
        DropdownMenuItem(
            text = { Text(text = language.toString()) },
            onClick = remember(onLanguageSelected, language) {
                {
                    expanded.value = false
                    onLanguageSelected(language)
                }
            },
            trailingIcon = {
                if (language == currentLanguage) {
                    // Only the current language gets a check mark, and the null contentDescription
                    // marks the icon as decorative.
                    Icon(imageVector = Icons.Default.Check, contentDescription = null)
                }
            },
        )
    }
    HorizontalDivider()
    DropdownMenuItem(
        text = { Text(text = localizedString(AppString.SIGN_OUT)) },
        onClick = remember(onSignOutClick) {
            {
                expanded.value = false
                onSignOutClick()
            }
        },
    )
}

// Scaffold body: the detail screen, the wallet, or the content registered for the tab.
fun shellBodyContent(
    showDetail: Boolean,
    selectedId: MutableState<String>,
    actions: ShellActions,
    tab: Tab,
    onWalletAction: () -> Unit,
    details: MutableState<Map<String, String>>,
): @Composable (PaddingValues) -> Unit = { innerPadding ->
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal)),
    ) {
        // The detail flag takes priority over the tab: when showDetail is true, neither the wallet
        // nor any tab content is shown, even on Tab.WALLET.
        if (showDetail) {
            // Shows the item whose id is held in selectedId, with the current details map; the
            // list and last argument are fixed to empty and null here.
            ItemDetailScreen(selectedId.value, details.value, emptyList(), actions, null)
        } else if (tab == Tab.WALLET) {
            // The wallet tab bypasses the registry and gets its own screen with the action
            // callback.
            WalletScreen(onWalletAction)
        } else {
            // Tabs without a registered screen fall back to the default content.
            (TabContentRegistry.contents[tab] ?: DefaultTabContent.content)(actions)
        }
    }
}

// Map list item; passes the selected item's coordinates only when both are set.
fun itemMapContent(
    items: ArrayList<Item>,
    isLocked: Boolean,
    markers: ArrayList<Any>,
    overlays: List<Any>,
    controller: ItemsController,
    selectedItemId: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    val selectedItem = items.firstOrNull { it.id == selectedItemId.value }
    val location = selectedItem?.latitude?.let { latitude ->
        selectedItem.longitude?.let { longitude -> Pair(latitude, longitude) }
    }
    val onDismiss = remember(controller) {
        {
            // Dismissing clears both the controller's selection and the id state; with an empty
            // id, firstOrNull matches no item unless one has an empty id, so location becomes
            // null.
            controller.clearSelection()
            selectedItemId.value = ""
        }
    }
    MapPanel(markers, overlays, onDismiss, null, !isLocked, 0f, location)
}
