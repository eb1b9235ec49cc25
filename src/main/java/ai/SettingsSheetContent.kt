package ai

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.auth2.AccountSettingsScreen
import app.auth2.AuthViewModel
import app.home.AppStateStore
import app.home.OverlayRequest
import app.repository.ExpenseRepository
import app.repository.AuthRepository
import app.settings.SettingsRepository

/**
 * The user settings sheet, bound to the app's settings, session and repository: the account
 * settings screen, with its view model kept while the sheet is shown.
 */
class SettingsSheetContent(
    private val settings: SettingsRepository,
    private val session: AuthRepository,
    private val repository: ExpenseRepository,
    private val changed: Int,
) : Function4<AppStateStore, OverlayRequest, Composer, Int, Unit> {
    private val content: @Composable (AppStateStore) -> Unit = { controller ->
        val scope = rememberCoroutineScope()
        val vm = remember { AuthViewModel(repository, session, settings, scope) }
        AccountSettingsScreen(controller, settings, session, vm)
    }

    override fun invoke(controller: AppStateStore, request: OverlayRequest, composer: Composer, flags: Int) {
        (content as ComposableLambda).invoke(controller, composer, changed)
    }
}
