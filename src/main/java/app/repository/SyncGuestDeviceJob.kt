package app.repository

/** Refreshes the offline cache, if there is one; yields null when there is none. */
class SyncGuestDeviceJob(private val viewModel: ExpenseRepository, private val sessionRepository: ExpenseRepository) {
    suspend operator fun invoke(): Unit? {
        // With no cache this returns null, so callers can tell a skipped refresh from one that
        // ran.
        val fc = viewModel.offlineFileCache ?: return null; fc.refresh(sessionRepository)
        return Unit
    }
}
