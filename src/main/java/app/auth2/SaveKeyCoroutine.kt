/*
 * Saves the given key as search text in the shared settings.
 */
package app.auth2

internal class SaveKeyCoroutine(
    private val viewModel: AuthViewModel,
    private val key: String,
) {
    suspend operator fun invoke() {
        val settings = viewModel.settings
        settings.setSearchText(key)
    }
}
