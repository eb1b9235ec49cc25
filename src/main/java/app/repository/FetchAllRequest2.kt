/*
 * Invokes the API's FX-rate fetch, needing no arguments or state.
 */
package app.repository

import app.api.CrewApi

class FetchAllRequest2 { suspend operator fun invoke(api: CrewApi) = api.getFxRates() }
