package app.norlavio

import app.analytics.AnalyticsHub
import app.repository.AuthRepository

// Logs the guest shell screen, then refreshes the repository; failures are ignored.
suspend fun norlaVioStart(repository: AuthRepository) {
    AnalyticsHub.broadcastScreen("guest_shell")
    // A failed refresh is swallowed, so starting the screen never fails.
    runCatching { repository.refresh() }
}
