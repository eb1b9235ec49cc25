package app.repository

import app.api.CrewApi
import com.elroria.app.data.BiometricEnrollBody

/**
 * Request lambda that calls [CrewApi.enrollBiometric] with a [BiometricEnrollBody].
 */
internal class BiometricEnrollCall(
    private val credentialId: String,
    private val secret: String
) {
    /** Executes the API request. */
    suspend operator fun invoke(scope: CrewApi) = scope.enrollBiometric(BiometricEnrollBody(credentialId = credentialId, secret = secret))
}
