package com.elroria.app.data

/**
 * Where the app's backend is. The code's own URL unless the `crew.api.url` system property names
 * another (runs and tests point it at the backend stand-in on this machine).
 */
object ApiConfig {
    val baseUrl: String
        get() = System.getProperty("crew.api.url") ?: "https://api.service.example/v1/"
}
