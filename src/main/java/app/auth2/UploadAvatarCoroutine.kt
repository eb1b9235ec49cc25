/*
 * Sets a user's avatar from an image URI: shrinks it to JPEG off the main thread, uploads it as an
 * avatar file, hands the file id to loadProfile and broadcasts an event. The busy flag stays true
 * throughout, and failures other than cancellation become a message.
 */
package app.auth2

import android.content.Context
import android.net.Uri
import app.analytics.AnalyticsHub
import app.auth2.AuthViewModel.Companion.apiErrorMessage
import app.repository.ExpenseRepository
import app.repository.AuthRepository
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UploadAvatarCoroutine(
    private val viewModel: AuthViewModel,
    private val context: Context,
    private val uri: Uri,
) {
    suspend operator fun invoke() {
        viewModel.changingEmailState.value = true
        try {
            // Decoding does stream and bitmap work, so it runs on the IO dispatcher, and a null
            // result becomes a decode failure.
            val bytes = withContext(Dispatchers.IO) {
                DecodeAvatarCoroutine(viewModel, context, uri)()
            } ?: throw IllegalStateException("decode_failed")
            val repository: ExpenseRepository = viewModel.repo
            // A null file id counts as failure, so loadProfile never receives null.
            val avatarFileId = repository.uploadReceipt(
                name = "avatar.jpg",
                mime = "image/jpeg",
                null,
                kind = "avatar",
                bytes = bytes,
            ) ?: throw IOException("upload_failed")
            val session: AuthRepository = viewModel.session
            session.loadProfile(avatarFileId)
            AnalyticsHub.broadcastEvent("avatar_updated", emptyMap())
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            viewModel.messageState.value = apiErrorMessage(viewModel, t)
        } finally {
            // Cleared on every path: success, failure or cancellation.
            viewModel.changingEmailState.value = false
        }
    }
}
