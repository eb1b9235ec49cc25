package app.credentials2

import android.os.CancellationSignal
import app.credentials.CredentialCompanion

internal object CredentialCancelHelper {
	const val STATE_IDLE = 0
	const val STATE_ACTIVE = 1

	val RETRYABLE_CODES = setOf(7, 20)

	val EMPTY_HOLDER = EmptyHolder()

	// Runs the result/exception block only when the call was not cancelled.
	fun invokeIfNotCancelled(cancellationSignal: CancellationSignal?, block: () -> Unit) {
		// Skipped entirely once cancelled, so the caller sees neither result nor exception
		// afterwards.
		if (!CredentialCompanion.isCancelled(cancellationSignal)) {
			block()
		}
	}
}
