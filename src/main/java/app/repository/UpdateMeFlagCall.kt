/*
 * Updates only the onboarded field; every other UpdateMeBody argument keeps its declared default.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.UpdateMeBody

class UpdateMeFlagCall(private val enabled: Boolean) {
    suspend operator fun invoke(scope: CrewApi) = scope.updateMe(UpdateMeBody(onboarded = enabled))
}
