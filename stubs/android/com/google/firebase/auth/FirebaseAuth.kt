// Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: the members
// the app calls. It signs in against the identity endpoints of the backend stand-in (the
// `crew.identity.url` system property says where) and keeps the signed-in user, with its ID token,
// in the app's preferences so that a restarted app finds it again.
package com.google.firebase.auth

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.json.JSONObject

class FirebaseAuth private constructor() {
    /** Read from the app's preferences each time, so a restarted app finds the user signed in. */
    val currentUser: FirebaseUser?
        get() = prefs()?.let { p ->
            p.getString("uid", null)?.let { FirebaseUser(it, p.getString("email", null), p.getString("token", "")!!, p.getString("providers", null)?.split(',')) }
        }

    /** A provider sign-in still running when the app was last stopped; the stand-in has none. */
    val pendingAuthResult: Task<AuthResult>? = null

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        identity("signIn", JSONObject().put("email", email).put("password", password))

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> =
        identity("signUp", JSONObject().put("email", email).put("password", password))

    fun signInWithCustomToken(token: String): Task<AuthResult> = identity("custom", JSONObject().put("token", token))

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> =
        identity(credential.provider, JSONObject().put("idToken", credential.idToken))

    /** The provider's sign-in page is a sign-in service too: the stand-in hands the flow a token at once. */
    fun startActivityForSignInWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> =
        identity(provider.providerId.substringBefore('.'), JSONObject().put("idToken", "${activity.packageName}-${provider.providerId}"))

    fun sendPasswordResetEmail(email: String): Task<Void> =
        Tasks.call(executor) { post("reset", JSONObject().put("email", email)); null }

    /** Sets a new password for the account of [idToken] at the identity service. */
    internal fun updatePassword(idToken: String, password: String): Task<Void> = Tasks.call(executor) {
        val answer = post("update", JSONObject().put("idToken", idToken).put("password", password))
        prefs()?.edit()?.putString("token", answer.getString("idToken"))?.commit()
        null
    }

    fun signOut() {
        prefs()?.edit()?.clear()?.commit()
    }

    /** Adds an email and password to the account of [idToken]; the user is then kept with that email. */
    internal fun link(idToken: String, credential: EmailAuthCredential): Task<AuthResult> =
        identity("link", JSONObject().put("idToken", idToken).put("email", credential.email).put("password", credential.password))

    /** Links the provider credential [idToken] (exchanged at the identity endpoint [provider]) to the account of [accountToken]. */
    internal fun link(accountToken: String, provider: String, idToken: String?): Task<AuthResult> =
        identity(provider, JSONObject().put("idToken", idToken).put("linkTo", accountToken))

    private fun identity(path: String, body: JSONObject): Task<AuthResult> = Tasks.call(executor) {
        val answer = post(path, body)
        val providers = answer.optJSONArray("providers")?.let { a -> List(a.length()) { a.getString(it) } }
        val user = FirebaseUser(answer.getString("uid"), answer.optString("email").ifEmpty { null }, answer.getString("idToken"), providers)
        prefs()?.edit()?.putString("uid", user.uid)?.putString("email", user.email)?.putString("token", user.idToken)
            ?.putString("providers", providers?.joinToString(","))?.commit()
        AuthResult(user)
    }

    private fun post(path: String, body: JSONObject): JSONObject {
        val base = System.getProperty("crew.identity.url") ?: "https://identity.service.example/"
        val connection = URL(base + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            val ok = connection.responseCode in 200..299
            val text = (if (ok) connection.inputStream else connection.errorStream)?.bufferedReader()?.readText().orEmpty()
            val json = if (text.isBlank()) JSONObject() else JSONObject(text)
            if (!ok) {
                val code = json.optString("error").ifEmpty { "INTERNAL_ERROR" }
                throw FirebaseAuthException("ERROR_$code", code)
            }
            return json
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private val executor = Executors.newCachedThreadPool()
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared

        private fun prefs(): SharedPreferences? = runCatching {
            val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
            app.getSharedPreferences("firebase_auth_stand_in", Context.MODE_PRIVATE)
        }.getOrNull()
    }
}

class FirebaseUser internal constructor(val uid: String, val email: String?, internal val idToken: String, private val providers: List<String>? = null) {
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult(idToken))

    /**
     * The user's sign-in methods, as the identity service last answered them; for a user kept
     * without them (a test's own), an email account's password method alone.
     */
    val providerData: List<UserInfo> get() = providers?.map(::UserInfo) ?: if (email != null) listOf(UserInfo("password")) else emptyList()

    fun updatePassword(password: String): Task<Void> = FirebaseAuth.getInstance().updatePassword(idToken, password)

    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> =
        if (credential is EmailAuthCredential) FirebaseAuth.getInstance().link(idToken, credential)
        else FirebaseAuth.getInstance().link(idToken, credential.provider, credential.idToken)

    /** The provider's sign-in page is a sign-in service too: the stand-in hands the flow a token at once, as at sign-in. */
    fun startActivityForLinkWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> =
        FirebaseAuth.getInstance().link(idToken, provider.providerId.substringBefore('.'), "${activity.packageName}-${provider.providerId}")

    /** The identity stand-in keeps one method per account, so unlinking one is refused. */
    fun unlink(providerId: String): Task<AuthResult> =
        Tasks.forException(FirebaseAuthException("ERROR_NO_SUCH_PROVIDER", "The identity stand-in cannot unlink $providerId"))
}

class UserInfo internal constructor(val providerId: String)

class GetTokenResult internal constructor(val token: String?)

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)

/** A credential from another sign-in service, exchanged at the identity endpoint named [provider]. */
open class AuthCredential internal constructor(internal val provider: String, internal val idToken: String?)

/** An email and password, which the identity service links to an account. */
class EmailAuthCredential internal constructor(internal val email: String, internal val password: String) : AuthCredential("password", null)

object EmailAuthProvider {
    @JvmStatic
    fun getCredential(email: String, password: String): AuthCredential = EmailAuthCredential(email, password)
}

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential("google", idToken)
}

class OAuthProvider private constructor(val providerId: String) {
    class Builder internal constructor(private val providerId: String) {
        fun setScopes(scopes: List<String>): Builder = this
        fun build(): OAuthProvider = OAuthProvider(providerId)
    }

    companion object {
        @JvmStatic
        fun newBuilder(providerId: String): Builder = Builder(providerId)
    }
}
