// Stand-in for the app's sign-in service (the identity half of the backend stand-in), written for
// this project's tests and start command: email/password, reset mails, custom and provider tokens, a provider linked to an account.
package com.elroria.backend

import kotlinx.serialization.json.JsonObject

/** `/identity/...`: every call is a POST with a JSON body; errors answer `{"error":"CODE"}` with 400. */
internal fun Router.identityRoutes(backend: CrewBackend) {
    val store = backend.store

    fun Call.email(): String {
        val email = str("email")?.trim().orEmpty()
        val at = email.indexOf('@')
        if (at < 0 || email.indexOf('.', at) < 0) fail(400, "INVALID_EMAIL")
        return email
    }

    open("POST signUp") {
        val email = email()
        val password = str("password").orEmpty()
        if (store.accountByEmail(email) != null) fail(400, "EMAIL_EXISTS")
        if (password.length < 6) fail(400, "WEAK_PASSWORD")
        store.signInJson(store.newAccount(email, password, "password"))
    }

    open("POST signIn") {
        val account = store.accountByEmail(email())
        if (account?.password == null || account.password != str("password")) fail(400, "INVALID_CREDENTIAL")
        store.signInJson(account)
    }

    open("POST reset") {
        store.resetMails += email()
        JsonObject(emptyMap())
    }

    // One-time tokens from CrewBackend.customToken, auth/telegram and auth/biometric.
    open("POST custom") {
        val uid = str("token")?.let { store.customTokens.remove(it) } ?: fail(400, "INVALID_CUSTOM_TOKEN")
        store.signInJson(store.accounts[uid] ?: fail(400, "INVALID_CUSTOM_TOKEN"))
    }

    // Any non-blank provider token names one external identity; the first use makes (or links) the account.
    for ((path, provider, domain) in listOf(Triple("google", "google.com", "google.example"), Triple("apple", "apple.com", "apple.example"))) {
        open("POST $path") {
            val external = str("idToken")?.takeIf { it.isNotBlank() } ?: fail(400, "INVALID_IDP_RESPONSE")
            val key = "$provider:$external"
            // With the signed-in account's ID token (linkTo), the identity is linked to that account.
            str("linkTo")?.let { token ->
                val account = store.idTokens[token]?.let { store.accounts[it] } ?: fail(400, "INVALID_ID_TOKEN")
                if (store.externalIds[key].let { it != null && it != account.uid }) fail(400, "CREDENTIAL_ALREADY_IN_USE")
                if (provider in account.providers) fail(400, "PROVIDER_ALREADY_LINKED")
                account.providers += provider
                store.externalIds[key] = account.uid
                return@open store.signInJson(account)
            }
            val account = store.externalIds[key]?.let { store.accounts[it] } ?: run {
                val email = "$external@$domain"
                (store.accountByEmail(email) ?: store.newAccount(email, null, provider)).also {
                    it.providers += provider
                    store.externalIds[key] = it.uid
                }
            }
            store.signInJson(account)
        }
    }
}
