package app.repository

import app.api.CrewApi

/** One backend call, run against the API by the repository's client. */
fun interface CrewApiCall<T> {
    suspend operator fun invoke(receiver: CrewApi): T
}
