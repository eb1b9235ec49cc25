package app.norlavio

import app.repository.ApiService
import app.session.SettingsChangeCollector
import app.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.drop

// Skips the current value and hands every later one to the collector.
suspend fun CoroutineScope.flowCollect(settingsRepository: SettingsRepository, repository: ApiService) {
    // This suspends for as long as the flow keeps emitting, and the collector receives this scope.
    settingsRepository.settingsFlow.drop(1).collect(SettingsChangeCollector(this, repository))
}
