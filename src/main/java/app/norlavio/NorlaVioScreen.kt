/*
 * Lays out the guest shell header as a column: a top bar, then either an animated search bar or a
 * tip card for the current tab. The search visibility and query live in MutableState objects owned
 * by the caller. The top bar's toggle and the search bar share those same objects, so any of them
 * can open, close or clear search.
 */
package app.norlavio

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.api.ConnectionStatus
import app.home.tipCard
import app.settings.Language
import app.settings.SettingsRepository
import app.store.AppTab
import app.repository.AuthRepository
import kotlinx.coroutines.CoroutineScope

/**
 * 访客外壳主体：顶栏、可展开的搜索栏，以及非导航模式下的页面提示。
 * 钱包页不显示搜索栏与提示。
 */
@Composable
internal fun NorlaVioScreen(
    currentTab: AppTab,
    showNavigation: Boolean,
    selectedId: String?,
    searchActive: MutableState<Boolean>,
    searchQuery: MutableState<String>,
    onClick: () -> Unit,
    profileState: MutableState<ConnectionStatus?>,
    walletState: MutableState<Language>,
    repository: AuthRepository,
    scope: CoroutineScope,
    settingsRepository: SettingsRepository,
) {
    Column {
        LoginScreens.GuestTopBar(
            currentTab,
            profileState.value,
            showNavigation,
            selectedId != null,
            walletState.value,
            remember(searchActive, searchQuery) {
                {
                    // One lambda both opens and closes search and clears the query either way, so
                    // reopened search always starts empty. Keying remember on both states reuses
                    // the lambda across recompositions.
                    searchActive.value = !searchActive.value
                    searchQuery.value = ""
                }
            },
            onClick,
            AuthRepositoryAction(repository, 2),
            ShellLauncher(0, scope, settingsRepository),
            AuthRepositoryAction(repository, 3),
        )
        AnimatedVisibility(
            visible = showNavigation && currentTab != AppTab.WALLET,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically(),
        ) {
            SearchBarContent(0, searchQuery, searchActive)(this)
        }
        // This condition and the one above never both hold: with navigation shown the search bar
        // appears, with it hidden the tip card appears, and the wallet tab gets neither.
        if (!showNavigation && currentTab != AppTab.WALLET) {
            tipCard(currentTab, null, null)
        }
    }
}
