// Stand-in for the Google account credential provider that Google Play services installs on a
// device (a sign-in service that is not rebuilt here). Credential Manager finds it by the manifest
// meta-data "androidx.credentials.CREDENTIAL_PROVIDER_KEY", as it finds the real one, and it hands
// the app's Google sign-in a Google ID token credential for the device's account: the
// `crew.google.account` system property, "crew.user" if unset.
package androidx.credentials.playservices

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import java.util.concurrent.Executor

class CredentialProviderPlayServicesImpl(private val context: Context) : CredentialProvider {
    override fun isAvailableOnDevice(): Boolean = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val account = System.getProperty("crew.google.account") ?: "crew.user"
        val prefix = "com.google.android.libraries.identity.googleid."
        val data = Bundle().apply {
            putString(prefix + "BUNDLE_KEY_ID", "$account@google.example")
            putString(prefix + "BUNDLE_KEY_ID_TOKEN", account)
            putString(prefix + "BUNDLE_KEY_DISPLAY_NAME", account)
        }
        val credential = CustomCredential(prefix + "TYPE_GOOGLE_ID_TOKEN_CREDENTIAL", data)
        executor.execute { callback.onResult(GetCredentialResponse(credential)) }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        executor.execute { callback.onError(CreateCredentialUnsupportedException("stand-in")) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        executor.execute { callback.onResult(null) }
    }
}
