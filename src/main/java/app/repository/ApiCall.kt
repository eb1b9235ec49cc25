package app.repository

import app.api.CrewApi

/** One backend call, run inside ApiClient.callApi as `with(call) { api.execute() }`. */
interface ApiCall<T> {
    suspend fun CrewApi.execute(): T
}
