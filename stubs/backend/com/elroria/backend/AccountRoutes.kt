// Stand-in for the app's sign-in service (its account half), written for this project's tests: a
// new password for an email account, and an email sign-in linked to an account that has none.
package com.elroria.backend

/** `/identity/update`: the signed-in email account's new password. */
internal fun Router.passwordRoutes(backend: CrewBackend) {
    val store = backend.store

    open("POST update") {
        val account = str("idToken")?.let { store.idTokens[it] }?.let { store.accounts[it] } ?: fail(400, "INVALID_ID_TOKEN")
        val password = str("password").orEmpty()
        if (password.length < 6) fail(400, "WEAK_PASSWORD")
        account.password = password
        store.signInJson(account)
    }

    // The email becomes the account's; a password account cannot take a second one.
    open("POST link") {
        val account = str("idToken")?.let { store.idTokens[it] }?.let { store.accounts[it] } ?: fail(400, "INVALID_ID_TOKEN")
        val email = str("email")?.trim().orEmpty()
        val at = email.indexOf('@')
        if (at < 0 || email.indexOf('.', at) < 0) fail(400, "INVALID_EMAIL")
        if (store.accountByEmail(email) != null) fail(400, "EMAIL_EXISTS")
        if ("password" in account.providers) fail(400, "PROVIDER_ALREADY_LINKED")
        val password = str("password").orEmpty()
        if (password.length < 6) fail(400, "WEAK_PASSWORD")
        account.email = email
        account.password = password
        account.providers += "password"
        store.signInJson(account)
    }
}
