package app.auth2

import android.content.Context
import app.analytics.AnalyticsHub
import app.api.BiometricCancelledException
import app.api.BiometricCrypto
import app.api.BiometricKeyInvalidatedException
import app.repository.BiometricEnrollCall
import androidx.fragment.app.FragmentActivity
import java.security.KeyStore
import kotlin.coroutines.cancellation.CancellationException

/**
 * Creates a biometric credential on the device and registers it with the server.
 * If the registration fails, the locally stored credential (SharedPreferences +
 * AndroidKeyStore alias) is wiped before the failure is handled below.
 */
internal suspend fun AuthViewModel.resetBiometricLogin(
    context: FragmentActivity,
    username: String,
    secret: String,
    deviceName: String,
) {
    // The deleting flag is raised before enrollment starts, and the finally block lowers it again
    // on every path, cancellation included.
    deletingState.value = true
    try {
        val enrolled = BiometricCrypto.enroll(context, username, secret, deviceName)
        try {
            repo.enrollBiometric(
                BiometricEnrollCall(
                    credentialId = enrolled.credentialId,
                    secret = enrolled.publicKey,
                )
            )
            // The event is sent only after the server has accepted the enrollment.
            AnalyticsHub.broadcastEvent("biometric_login_enabled", mapOf("kind" to "biometric"))
        } catch (t: Throwable) {
            // Registration failed: drop the local credential and key, then let the
            // outer handlers deal with the error.
            context.getSharedPreferences("crew_biometric", Context.MODE_PRIVATE)
                .edit().clear().apply()
            // runCatching keeps a keystore failure during cleanup from replacing the original
            // error, which is rethrown below.
            runCatching {
                val ks = KeyStore.getInstance("AndroidKeyStore")
                ks.load(null)
                if (ks.containsAlias("crew_biometric_key")) ks.deleteEntry("crew_biometric_key")
            }
            // The error is rethrown after cleanup so the outer handlers sort it: cancellation is
            // ignored, an invalidated key clears the stored credential, and anything else becomes
            // a message.
            throw t
        }
    } catch (e: BiometricCancelledException) {
        // Ignored: no message is shown for this case.
    } catch (e: BiometricKeyInvalidatedException) {
        BiometricCrypto.clearStoredCredential(context)
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        messageState.value = AuthViewModel.apiErrorMessage(this, t)
    } finally {
        // The busy state follows whether credential_id is still stored, so after the wipe above it
        // ends up false.
        val stillEnrolled = context.getSharedPreferences("crew_biometric", Context.MODE_PRIVATE)
            .contains("credential_id")
        busyState.value = stillEnrolled
        deletingState.value = false
    }
}
