package ai

import androidx.compose.runtime.Composer
import app.home.AppStateStore
import app.home.OverlayRequest
import app.home.SheetRegistry
import app.repository.ExpenseRepository
import app.repository.AuthRepository
import app.settings.SettingsRepository
import home.SheetKey

/**
 * The user settings sheet, bound to the app's settings, session and repository. Until the
 * account screens are joined, it hands on the placeholder that CrewApp seeds.
 */
class SettingsSheetContent(
    private val settings: SettingsRepository,
    private val session: AuthRepository,
    private val repository: ExpenseRepository,
    private val changed: Int,
) : Function4<AppStateStore, OverlayRequest, Composer, Int, Unit> {
    private val placeholder = SheetRegistry.getSheet(SheetKey.USER_SETTINGS)

    override fun invoke(controller: AppStateStore, request: OverlayRequest, composer: Composer, flags: Int) {
        placeholder.invoke(controller, request, composer, changed)
    }
}
