/*
 * Calls bootstrap with an X-Auth-Intent login map entry only when login is true, and with an empty
 * map otherwise.
 */
package app.repository

import app.api.CrewApi

class LoginIntent(private val login: Boolean) : ApiCall<Unit> {
    override suspend fun CrewApi.execute() = bootstrap(if (login) mapOf("X-Auth-Intent" to "login") else emptyMap())
}
