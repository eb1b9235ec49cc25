package app.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsHub
import app.repository.AuthRepository
import app.repository.ExpenseRepository
import app.repository.FetchGroupInfoCall
import app.repository.PendingInviteStore
import app.repository.UpdateMeFlagCall
import app.repository.UpdateNameCall
import com.elroria.app.data.Festival
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The onboarding after the first sign-in: the profile (name, phone), then a group to create or
 * join, or a festival alone. Finishing marks the profile onboarded and reloads it into the session.
 */
class ProfileViewModel(
    val session: AuthRepository,
    val repository: ExpenseRepository,
    val pendingInvite: PendingInviteStore,
) : ViewModel() {
    val uiState = MutableStateFlow(
        OnboardingState(
            profileName = session.user.value?.displayName ?: "",
            joinCode = pendingInvite.code.value ?: "",
        ),
    )

    init {
        // A pending invite (a link or the clipboard before sign-in) gets its card in the group choice.
        pendingInvite.code.value?.let { code ->
            viewModelScope.launch {
                runCatching { repository.apiClient.callApi { FetchGroupInfoCall(code)(it) } }.onSuccess {
                    uiState.value = uiState.value.copy(groupName = it.groupName, invitedCode = code, invitedMemberCount = it.membersCount)
                }
            }
        }
    }

    fun closePromo() {
        uiState.value = uiState.value.copy(promo = false)
        launch(OnboardingProfileCoroutine(2, null))
    }

    fun onProfileNameChange(value: String) { uiState.value = uiState.value.copy(profileName = value) }
    fun onDialCodeChange(value: String) { uiState.value = uiState.value.copy(dialCode = value) }
    fun onPhoneChange(value: String) { uiState.value = uiState.value.copy(phone = value) }
    fun onNameChange(value: String) { uiState.value = uiState.value.copy(name = value) }
    fun onJoinCodeChange(value: String) { uiState.value = uiState.value.copy(joinCode = value.uppercase()) }

    /** Shows a step of the group choice; leaving a step drops its error. */
    fun setScreen(screen: Int) {
        uiState.value = uiState.value.copy(screen = screen, error = null)
        launch(
            when (screen) {
                0 -> OnboardingGroupChoiceCoroutine(2, null)
                2 -> OnboardingCreateGroupCoroutine(this, null)
                4 -> OnboardingSoloFestivalCoroutine(this, null)
                else -> OnboardingJoinGroupCoroutine(2, null)
            },
        )
    }

    /** Loads the festival catalogue once, for the new group's festival and the solo choice. */
    fun loadGroupsIfEmpty() {
        if (uiState.value.festivals.isNotEmpty()) return
        viewModelScope.launch {
            runCatching { repository.apiClient.callApi { it.getFestivals(null) }.festivals }
                .onSuccess { if (it.isNotEmpty()) uiState.value = uiState.value.copy(festivals = it) }
        }
    }

    fun selectFestival(festival: Festival) {
        uiState.value = uiState.value.copy(selectedFestivalId = festival.id)
    }

    /** Saves the name and the phone (with its dial code; none when left empty), then the group choice. */
    fun saveProfile() = submit {
        val state = uiState.value
        val phone = state.phone.filter { it.isDigit() }.trimStart('0')
        val number = if (phone.isEmpty()) null else "+${state.dialCode}$phone"
        repository.apiClient.callApi { UpdateNameCall(state.profileName.trim(), number)(it) }
        setScreen(0)
    }

    /** Creates the group, connects it to the picked festival, if any, and finishes. */
    fun createGroupAndFinish() = submit {
        val group = repository.createGroup(uiState.value.name.trim())
        uiState.value.selectedFestivalId?.let { repository.connectFestival(group.id, it) }
        repository.switchGroup(group.id)
        complete()
    }

    /** Joins by the code (or asks to, where the group approves its members), then finishes. */
    fun joinGroup() = submit {
        repository.joinGroup(uiState.value.joinCode.trim())
        pendingInvite.clearPendingInvite()
        complete()
    }

    /** Connects the user alone to the picked festival, then finishes; without a pick, nothing. */
    fun finishSolo() {
        val festivalId = uiState.value.selectedFestivalId ?: return
        submit {
            repository.associateUserWithFestival(festivalId)
            session.setFestivalId(festivalId)
            complete()
        }
    }

    /** Finishes without a group. */
    fun finish() = submit { complete() }

    private suspend fun complete() {
        repository.apiClient.callApi { UpdateMeFlagCall(true)(it) }
        repository.loadGroups()
        session.finishSignIn("onboarding", requireApproval = false, login = true)
    }

    /** Runs [block] unless one runs already; its error shows on the step, and busy is cleared on every path. */
    private fun submit(block: suspend () -> Unit) {
        if (uiState.value.busy) return
        uiState.value = uiState.value.copy(busy = true, error = null)
        viewModelScope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                uiState.value = uiState.value.copy(error = AuthHelper.errorMessage(t, AuthProvider.NAME))
            } finally {
                uiState.value = uiState.value.copy(busy = false)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(coroutine: Any) {
        viewModelScope.launch(block = coroutine as suspend CoroutineScope.() -> Unit)
    }
}
