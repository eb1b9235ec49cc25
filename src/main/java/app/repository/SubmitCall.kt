/*
 * Forwards a group id and a request object, both unchanged, to CrewApi's submit.
 */
package app.repository

import app.api.CrewApi
import t7.A_2

class SubmitCall(private val groupId: String, private val request: A_2) {
    suspend operator fun invoke(scope: CrewApi) = scope.submit(groupId, request)
}
