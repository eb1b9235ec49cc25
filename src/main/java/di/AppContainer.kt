/*
 * Builds the app's shared services once, in field order, so each one can take the ones declared
 * above it.
 */
package di

import android.app.Application
import app.home.AnalyticsConsentManager
import app.network.Network
import app.repository.AuthRepository
import app.repository.ExpenseRepository
import app.repository.PendingInviteStore
import app.settings.SettingsRepository
import auth.AuthSession
import com.elroria.app.data.ApiClient
import notifications.NotificationHelper

/** The app's single instances, built once in CrewApp.onCreate. */
class AppContainer(app: Application) {
    val settings = SettingsRepository(app)
    val api = ApiClient(AuthSession(), { null })
    /**
     * This init sits between api and repository, so Network.apiClient is set before
     * ExpenseRepository and the rest are built.
     */
    init { Network.apiClient = api }
    val repository = ExpenseRepository(app, api)
    val session = AuthRepository(app, repository)
    val consent = AnalyticsConsentManager(app)
    val pendingInvites = PendingInviteStore(app)
    val notifications = NotificationHelper(app)
}
