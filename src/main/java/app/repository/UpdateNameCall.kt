/*
 * Builds an UpdateMeBody from a display name and the description argument, which fills the phone
 * field.
 */
package app.repository

import app.api.CrewApi
import com.elroria.app.data.UpdateMeBody

class UpdateNameCall(private val name: String, private val description: String?) {
    /**
     * A null description leaves phone null; otherwise surrounding whitespace is trimmed, so " x "
     * becomes "x".
     */
    suspend operator fun invoke(scope: CrewApi) =
        scope.updateMe(
            UpdateMeBody(
                displayName = name,
                phone = description?.let { it.trim() },
            )
        )
}
