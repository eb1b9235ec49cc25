/*
 * Bridges a biometric authentication callback into a suspended coroutine. An error resumes the
 * continuation with AuthenticationError only while it is still active. Success resumes it with the
 * Cipher from the result, or with PipelineException when there is none.
 */
package app.api

import app.auth.LazyListHost
import kotlinx.coroutines.CancellableContinuation
import javax.crypto.Cipher
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class BiometricCallback(
    private val continuation: CancellableContinuation<Cipher>,
) : LazyListHost() {
    override fun onError(errString: CharSequence) {
        if (continuation.isActive) continuation.resumeWithException(AuthenticationError())
    }

    override fun onSucceeded(result: q.q_2) {
        val cipher = result.a?.b as Cipher?
        if (cipher != null) {
            continuation.resume(cipher)
        } else {
            continuation.resumeWithException(PipelineException())
        }
    }
}
