package app.auth

import com.elroria.app.data.Festival

/**
 * What the onboarding shows: the promo slides first, then the profile ([screen] PROFILE), then the
 * group choice (0) and the step picked there (1 and 3 join, 2 create, 4 solo festival).
 */
data class OnboardingState(
    val promo: Boolean = true,
    val screen: Int = PROFILE,
    val profileName: String = "",
    /** The picked country's dial code; the first of [CountryList] at the start. */
    val dialCode: String = CountryList.countries.first().dialCode,
    val phone: String = "",
    /** The new group's name. */
    val name: String = "",
    val joinCode: String = "",
    val festivals: List<Festival> = emptyList(),
    val selectedFestivalId: String? = null,
    /** The group of a pending invite, with its code and size; null when there is none. */
    val groupName: String? = null,
    val invitedCode: String? = null,
    val invitedMemberCount: Int? = null,
    val busy: Boolean = false,
    val error: String? = null,
) {
    companion object {
        const val PROFILE = -1
    }
}
