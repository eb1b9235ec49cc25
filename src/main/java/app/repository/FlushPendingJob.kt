package app.repository

/**
 * Clears the session through the view model's session repository.
 */
class FlushPendingJob(private val viewModel: SessionViewModel) {

    /**
     * Clears whatever session the given view model's session repository holds.
     */
    suspend operator fun invoke() = viewModel.session.clearSession()
}
