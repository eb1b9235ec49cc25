package app.settings

/**
 * Returns at once if loading has finished. Otherwise it waits until a SettingsRepository finishes
 * its load.
 */
suspend fun initSettingsCoroutine() {
    // Suspends until SettingsRepository has finished loading the persisted settings.
    SettingsRepository.initGate.await()
}
