// Stand-in for the app's sign-in service (its account half), written for this project's tests: a
// new password for an email account.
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
}
