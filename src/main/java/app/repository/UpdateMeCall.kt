/*
 * Sends a caller-built UpdateMeBody, unchanged, through CrewApi's updateMe.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.UpdateMeBody

class UpdateMeCall(private val body: UpdateMeBody) {
    suspend operator fun invoke(scope: CrewApi) = scope.updateMe(body)
}
