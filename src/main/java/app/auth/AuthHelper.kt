/*
 * Signs a user in to Firebase either through the apple.com OAuth provider flow or with a Google ID
 * token obtained from Credential Manager, choosing by the mode each instance holds; PROVIDER and
 * GOOGLE are the two shared instances. signIn dispatches to signInWithProvider, or to
 * getGoogleIdToken followed by a Firebase credential sign-in, and both paths report a user
 * cancellation as false rather than throwing. Other failures propagate as exceptions, which
 * errorMessage turns into a string resolved in SettingsRepository.currentLanguage. errorMessage
 * also covers LoginFailedException and ApiException, so callers can route every sign-in failure
 * through it.
 */
package app.auth

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import app.api.ApiException
import app.repository.LoginFailedException
import app.settings.SettingsRepository
import app.settings.StringResources
import app.settings.resolve
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthProvider
import androidx.core.os.BundleCompat
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import kotlinx.coroutines.tasks.await
import java.io.IOException

class AuthHelper {
    /**
     * Selects the flow in signIn: PROVIDER_SIGN_IN takes the apple.com provider path, and any
     * other value, including GOOGLE_SIGN_IN, takes the Google ID token path.
     */
    val mode: Int

    constructor(mode: Int) {
        this.mode = mode;
    }

    /**
     * Returns true once Firebase has finished signing in, and false when the user cancels the web
     * flow; every other Firebase error is rethrown.
     */
    private suspend fun signInWithProvider(activity: Activity): Boolean {
        val auth = FirebaseAuth.getInstance();
        val params = appleProvider();
        try {
            // A pending sign-in result (Firebase keeps one for up to an hour) is reused.
            val cached = auth.pendingAuthResult;
            if (cached != null) {
                cached.await();
                return true;
            }
            // Otherwise a new provider flow is started in the given activity; await suspends until
            // it completes and throws if it fails.
            val result = auth.startActivityForSignInWithProvider(activity, params);
            result.await();
            return true;
        } catch (e: FirebaseAuthException) {
            // Cancelling the browser flow is treated as a normal false result rather than an
            // error.
            if (e.errorCode == "ERROR_WEB_CONTEXT_CANCELED") {
                return false;
            }
            throw e;
        }
    }

    /**
     * Returns false when the user dismisses the prompt or no token is available, so callers can
     * tell a dismissed prompt from a failure, which is thrown.
     */
    suspend fun signIn(activity: Activity): Boolean {
        if (mode == PROVIDER_SIGN_IN) {
            return signInWithProvider(activity);
        }
        val idToken = getGoogleIdToken(activity);
        if (idToken == null) {
            return false;
        }
        // The Google ID token becomes a Firebase credential; the access token is passed as null
        // because only the ID token is used.
        val task = FirebaseAuth.getInstance()
            .signInWithCredential(GoogleAuthProvider.getCredential(idToken, null));
        task.await();
        return true;
    }

    suspend fun getGoogleIdToken(activity: Activity): String? {
        // Looks up the web client ID string resource by name at run time; getIdentifier returns 0
        // when no such resource exists, and that maps to null.
        val identifier = activity.resources
            .getIdentifier("default_web_client_id", "string", activity.packageName);
        val resId: Int? = if (identifier == 0) null else identifier;
        // A blank resource value is treated like a missing one, so getGoogleIdToken returns null
        // without prompting.
        val webClientId = resId?.let { activity.getString(it) }?.takeIf { !it.isBlank() };
        if (webClientId == null) {
            return null;
        }
        if (webClientId.length <= 0) {
            throw IllegalArgumentException("serverClientId should not be empty");
        }
        // Builds a request holding just one Sign in with Google option, bound to that client ID.
        val googleOption = GetSignInWithGoogleOption.Builder(webClientId).build();
        val options = ArrayList<GetSignInWithGoogleOption>();
        options.add(googleOption);
        val request = GetCredentialRequest(options.toList());
        // A user cancellation returns null, no available credential becomes
        // NoGoogleAccountException for errorMessage to map, and any other Credential Manager
        // exception propagates unchanged.
        val response = try {
            CredentialManager.create(activity).getCredential(activity, request);
        } catch (e: GetCredentialCancellationException) {
            return null;
        } catch (e: NoCredentialException) {
            throw NoGoogleAccountException();
        }
        val credential = response.credential;
        // Only a custom credential of the Google ID token type is unpacked; any other credential
        // falls through to return null.
        if (credential is CustomCredential && credential.type ==
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        ) {
            val data = credential.data;
            try {
                val id = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID");
                val idToken = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN");
                val displayName =
                    data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME");
                val familyName =
                    data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME");
                val givenName =
                    data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME");
                // On API 33 and up the picture URI is read through BundleCompat; older versions use
                // the untyped getParcelable.
                val profilePictureUri = if (Build.VERSION.SDK_INT >= 33) BundleCompat.getParcelable(data, "com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI", Uri::class.java)
                else data.getParcelable<Uri>("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI");
                val phoneNumber =
                    data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PHONE_NUMBER");
                // A missing id or token throws here, and the catch below rethrows it wrapped in
                // GoogleIdTokenParsingException.
                id!!;
                idToken!!;
                // Rebuilt credential data; only the token is returned.
                val bundle = Bundle();
                bundle.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID", id);
                bundle.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN", idToken);
                bundle.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME",
                    displayName);
                bundle.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME",
                    familyName);
                bundle.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME",
                    givenName);
                bundle.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PHONE_NUMBER",
                    phoneNumber);
                bundle.putParcelable("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI",
                    profilePictureUri);
                if ("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".length <= 0) {
                    throw IllegalArgumentException("type should not be empty");
                }
                // Empty strings pass the !! checks above, so they are rejected here and, like
                // those, end up wrapped in GoogleIdTokenParsingException.
                if (id.length <= 0) {
                    throw IllegalArgumentException("id should not be empty");
                }
                if (idToken.length <= 0) {
                    throw IllegalArgumentException("idToken should not be empty");
                }
                return idToken;
            } catch (e: Exception) {
                // Wraps every exception raised inside the block, including the
                // IllegalArgumentExceptions thrown just above.
                throw GoogleIdTokenParsingException(e);
            }
        }
        // Reached when the returned credential is not a Google ID token credential.
        return null;
    }

    companion object {
        /**
         * signIn tests only for PROVIDER_SIGN_IN, so GOOGLE_SIGN_IN works as any value other than
         * 0.
         */
        const val PROVIDER_SIGN_IN: Int = 0
        const val GOOGLE_SIGN_IN: Int = 2

        /**
         * AuthHelper holds no state beyond mode, so one shared instance per flow is enough.
         */
        @JvmField
        val PROVIDER: AuthHelper = AuthHelper(PROVIDER_SIGN_IN)

        @JvmField
        val GOOGLE: AuthHelper = AuthHelper(GOOGLE_SIGN_IN)

        /** Apple's provider flow, for sign-in and for linking. */
        @JvmStatic
        fun appleProvider(): OAuthProvider {
            // Requests the email and name scopes from apple.com.
            val builder = OAuthProvider.newBuilder("apple.com");
            builder.setScopes(listOf("email", "name"));
            return builder.build();
        }

        /**
         * Turns an exception from any sign-in path into a user-facing message; method affects only
         * the log line and the ERROR_OPERATION_NOT_ALLOWED case.
         */
        @JvmStatic
        fun errorMessage(e: Throwable, method: AuthProvider?): String {
            // Firebase auth errors are logged with their code before mapping, whichever branch
            // then applies.
            if (e is FirebaseAuthException) {
                Log.w("AuthErrors",
                    "Firebase auth failed (method=" + method + "): code=" + e.errorCode + " msg=" + e.message);
            }
            if (e is LoginFailedException) {
                val language = SettingsRepository.currentLanguage;
                // Chooses by the ordinal of e.error: 0 gives the no-account message, 1 the
                // account-exists message, and 2 the created-with message listing providers; any
                // higher ordinal throws NoWhenBranchMatchedException.
                return when (e.error.ordinal) {
                    0 -> resolve(StringResources.noAccountFoundMessage,
                        language);
                    1 -> resolve(StringResources.accountExistsMessage,
                        language);
                    2 -> {
                        val template =
                            resolve(StringResources.accountCreatedWithMessage,
                                language);
                        // Known provider IDs become labels and unknown ones are dropped; for
                        // example, providers password, github.com and apple.com yield the resolved
                        // email label followed by Apple.
                        val providerLabels = ArrayList<String>();
                        for (provider in e.providers) {
                            val label = when (provider) {
                                "password" -> resolve(StringResources.email,
                                    language);
                                "google.com" -> "Google";
                                "apple.com" -> "Apple";
                                else -> null
                            };
                            if (label != null) {
                                providerLabels.add(label);
                            }
                        }
                        // Labels are joined with a comma and a space; when no provider is
                        // recognized, the fixed text Google/Apple is used instead.
                        val joined =
                            if (providerLabels.isEmpty()) "Google/Apple" else providerLabels.joinToString(", ");
                        // String.format fills the template with the single joined string.
                        String.format(template, joined);
                    }
                    else -> throw NoWhenBranchMatchedException();
                };
            }
            if (e is ApiException) {
                val language = SettingsRepository.currentLanguage;
                // Branch order decides overlaps: status 403 or the codes signups_paused and
                // forbidden win first, so status 429 with errorCode invalid_credential yields the
                // quick-login-expired notice, not too many attempts.
                return when {
                    e.statusCode == 403 || e.errorCode == "signups_paused" ||
                        e.errorCode == "forbidden" -> resolve(StringResources.signUpsPausedMessage,
                        language);
                    e.errorCode == "invalid_credential" -> resolve(StringResources.quickLoginExpiredNotice,
                        language);
                    e.statusCode == 429 -> resolve(StringResources.tooManyAttempts,
                        language);
                    else -> e.error?.message?.takeIf { !it.isBlank() }
                        ?: resolve(StringResources.genericErrorMessage, language);
                };
            } else {
                // The remaining cases pick a string resource first and resolve it once at the end
                // in the current language.
                val msg = if (e is NoGoogleAccountException) {
                    StringResources.noGoogleAccountMessage;
                } else if (e is FirebaseAuthException) {
                    // Invalid credential, user not found and wrong password all map to the same
                    // wrongCredentials text.
                    when (e.errorCode) {
                        "ERROR_INVALID_CREDENTIAL" -> StringResources.wrongCredentials;
                        "ERROR_NETWORK_REQUEST_FAILED" -> StringResources.noConnectionMessage;
                        "ERROR_USER_NOT_FOUND" -> StringResources.wrongCredentials;
                        "ERROR_OPERATION_NOT_ALLOWED" -> if (method != AuthProvider.EMAIL && method != null) StringResources.signInMethodUnavailable else StringResources.emailSignInDisabled;
                        "ERROR_USER_DISABLED" -> StringResources.accountDisabled;
                        "ERROR_WRONG_PASSWORD" -> StringResources.wrongCredentials;
                        "ERROR_EMAIL_ALREADY_IN_USE" -> StringResources.emailAlreadyRegistered;
                        "ERROR_TOO_MANY_REQUESTS" -> StringResources.tooManyAttempts;
                        "ERROR_INVALID_EMAIL" -> StringResources.invalidEmail;
                        "ERROR_WEAK_PASSWORD" -> StringResources.passwordTooShort;
                        else -> StringResources.genericErrorMessage;
                    };
                } else if (e is FirebaseTooManyRequestsException) {
                    StringResources.tooManyAttempts;
                } else if (e !is FirebaseNetworkException && e !is IOException) {
                    StringResources.genericErrorMessage;
                } else {
                    StringResources.noConnectionMessage;
                }
                return resolve(msg, SettingsRepository.currentLanguage);
            }
        }
    }
}
