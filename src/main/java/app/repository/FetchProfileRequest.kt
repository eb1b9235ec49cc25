/*
 * Invokes the API's config fetch, needing no arguments or state.
 */
package app.repository

import app.api.CrewApi

class FetchProfileRequest { suspend operator fun invoke(api: CrewApi) = api.getConfig() }
