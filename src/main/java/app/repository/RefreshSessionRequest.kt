/*
 * Invokes the API's groups fetch, needing no arguments or state.
 */
package app.repository

import app.api.CrewApi

class RefreshSessionRequest { suspend operator fun invoke(api: CrewApi) = api.getGroups() }
