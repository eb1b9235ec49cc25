package di

import android.app.Application
import app.home.AnalyticsConsentManager
import app.repository.ExpenseRepository
import app.repository.PendingInviteStore
import app.repository.SessionManager
import app.settings.SettingsRepository

/** The app's single instances, built once in CrewApp.onCreate. */
class AppContainer(app: Application) {
    val settings = SettingsRepository(app)
    val session = SessionManager(app)
    val repository = ExpenseRepository(app)
    val consent = AnalyticsConsentManager(app)
    val pendingInvites = PendingInviteStore(app)
}
