package app.client

/** A client that signs its requests with an access token in the app's language. */
interface AuthorizedApiClient {
    suspend fun accessToken(): String?
    fun activeLanguage(): String
}
