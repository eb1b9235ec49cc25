package app.map

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsHub
import app.api.ItemType
import app.items.groupIds
import app.items.isGlobal
import location.tracking.LocationFetcher
import app.prefs.LiveLocationPrefs
import app.repository.ExpenseRepository
import app.repository.LocationPingCall
import app.repository.LocationShareCall
import app.settings.StringResources
import com.elroria.app.data.Item
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * Holds the map screen state for one group at a time. Steady state goes out through a StateFlow;
 * one-off prompts and errors go out through a SharedFlow.
 */
class LocationSharingViewModel(
  private val application: Application,
  internal val repository: ExpenseRepository,
) : ViewModel() {

  /**
   * The sharing toggle starts from the "is_sharing" flag in the "live_location" preferences (false
   * if absent), so it shows a value before any network reply.
   */
  private val _uiState = MutableStateFlow(UiState(
    sharers = emptyList(),
    members = emptyList(),
    savedPlaces = emptyList(),
    iAmSharing = application.applicationContext.getSharedPreferences("live_location", Context.MODE_PRIVATE)
      .getBoolean("is_sharing", false),
    busy = false,
    online = true,
    loadedOnce = false,
    nudges = emptyMap(),
  ))
  val uiStateFlow: StateFlow<UiState> = _uiState.asStateFlow()

  /**
   * Events have no replay. tryEmit drops an event when nobody is collecting, or when 8 events are
   * already waiting for a slow collector.
   */
  internal val events = MutableSharedFlow<UiMessage>(extraBufferCapacity = 8)
  val eventsFlow: SharedFlow<UiMessage> = events

  private var groupId: String? = null
  private var currentUserId: String? = null
  private var refreshJob: Job? = null

  // Coordinates to fit the map camera to; emitted once per group, on the first load that has anything to show.
  private val _mapLocations = MutableStateFlow<AllLocations?>(null)
  val mapLocationsFlow: StateFlow<AllLocations?> = _mapLocations.asStateFlow()
  private var hasSentLocations = false

  /** True while the map is open (between switchGroup and reset). */
  var connected = false

  /** Opens the map for [groupId] and stays active until cancelled, then tears down. */
  suspend fun switchGroup(groupId: String, userId: String?) {
    // The user id is replaced on every call, so refreshes match members against the latest user.
    currentUserId = userId
    // Reopening the same group keeps the sharers already shown and does not fit the camera again.
    if (this.groupId != groupId) {
      hasSentLocations = false
      this.groupId = groupId
      // Clearing sharers lets the cache check below load this group's cached sharers. Members are
      // not cleared here.
      _uiState.update { it.copy(sharers = emptyList()) }
    }
    connected = true
    // Paint from locally cached members, sharers and items before any network call.
    if (_uiState.value.members.isEmpty() && repository.groupMembers.value.isNotEmpty()) {
      _uiState.update { it.copy(members = repository.groupMembers.value) }
    }
    if (_uiState.value.sharers.isEmpty()) {
      val sharers = repository.cachedGroupLocations(groupId)
      if (sharers.isNotEmpty()) _uiState.update { it.copy(sharers = sharers) }
    }
    // Runs after groupId is assigned, because getMappableItems filters by it.
    _uiState.update { it.copy(savedPlaces = getMappableItems()) }

    // This job is not kept, so reset does not cancel it.
    viewModelScope.launch { pollMembers() }

    // Cancel any refresh still running for a previous group before starting a new one.
    refreshJob?.cancel()
    // Only this refresh is tracked. Refreshes started by startSharing, stopSharing and
    // reloadLocations are not cancelled by reset.
    refreshJob = viewModelScope.launch { refreshGroupState(groupId) }
    try {
      // Stay active while the map is open; cancellation triggers teardown.
      awaitCancellation()
    } finally {
      // In finally, so teardown also runs when the caller is cancelled.
      reset()
    }
  }

  /**
   * Order matters: get a fix, send a ping, then switch sharing on. Any failing step emits one
   * error and stops.
   */
  fun startSharing(groupId: String) = viewModelScope.launch {
    val location = LocationFetcher.fetchLocation(application)
    if (location == null) {
      // Either fine or coarse permission counts as granted. With permission but no fix, the user
      // is asked to retry.
      val hasPermission = ContextCompat.checkSelfPermission(
        application, Manifest.permission.ACCESS_FINE_LOCATION,
      ) == PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(
          application, Manifest.permission.ACCESS_COARSE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED

      if (!hasPermission) {
        events.tryEmit(UiMessage.NeedPermission)
      } else {
        events.tryEmit(ErrorState(StringResources.locationUpdateRetry))
      }
      return@launch
    }
    // Location.accuracy is in metres. Null is sent when the provider gives none.
    val accuracy = if (location.hasAccuracy()) location.accuracy.toDouble() else null
    // If the ping fails, the share request is never sent.
    val ping = runCatching {
      repository.apiClient.callApi { LocationPingCall(location.latitude, location.longitude, accuracy)(it) }
    }
    if (ping.isFailure) {
      events.tryEmit(ErrorState(StringResources.locationUpdateFailed))
      return@launch
    }
    val response = runCatching { repository.apiClient.callApi { LocationShareCall(groupId, true)(it) } }.getOrNull()
    if (response == null) {
      events.tryEmit(ErrorState(StringResources.locationShareFailed))
    } else {
      // The server's flag is stored, not the requested true.
      _uiState.update { it.copy(iAmSharing = response.isSharingLocation) }
      LiveLocationPrefs.save(application, response.isSharingLocation)
      AnalyticsHub.broadcastEvent("location_sharing_toggled", mapOf("on" to "true", "group_id" to groupId))
      refreshGroupState(groupId)
    }
  }

  /**
   * Turning sharing off needs no location fix.
   */
  fun stopSharing(groupId: String) = viewModelScope.launch {
    val response = runCatching { repository.apiClient.callApi { LocationShareCall(groupId, false)(it) } }.getOrNull()
    if (response == null) {
      events.tryEmit(ErrorState(StringResources.notSavedOnDevice))
    } else {
      _uiState.update { it.copy(iAmSharing = response.isSharingLocation) }
      LiveLocationPrefs.save(application, response.isSharingLocation)
      AnalyticsHub.broadcastEvent("location_sharing_toggled", mapOf("on" to "false", "group_id" to groupId))
      refreshGroupState(groupId)
    }
  }

  /** Records a status for the given member. */
  fun updateMemberStatus(userId: String, status: SendStatus) {
    // Keyed by user id, so a later status replaces the earlier one.
    _uiState.update { st -> st.copy(nudges = st.nudges + (userId to status)) }
  }

  /** Refreshes the current group unless a refresh is busy or the app is offline. */
  fun reloadLocations(force: Boolean) {
    // Does nothing until switchGroup has set a group.
    val groupId = groupId ?: return
    val state = _uiState.value
    if (state.busy) return
    if (!state.online) return
    _uiState.update { it.copy(busy = true) }
    viewModelScope.launch {
      try {
        refreshGroupState(groupId)
      } finally {
        _uiState.update { it.copy(busy = false) }
      }
    }
  }

  /** Fetches sharers and members of the group and applies them; any failure is caught. */
  private suspend fun refreshGroupState(groupId: String) {
    // In coroutineScope, a failure in either request cancels the other, so a partial result is
    // never applied.
    val result = runCatching {
      coroutineScope {
        val sharers = async { repository.getGroupLocations(groupId) }
        val members = async { repository.getGroupMembers(groupId) }
        sharers.await() to members.await()
      }
    }
    result.onSuccess { (fetchedSharers, members) ->
      // While offline an empty result keeps the sharers already shown.
      val finalSharers = when {
        !repository.networkMonitor.isOnline() && fetchedSharers.isEmpty() -> _uiState.value.sharers
        else -> fetchedSharers
      }
      // Take the own sharing flag from the member list; keep the current one if this user is not listed.
      val iAmSharing = members.find { it.userId == currentUserId }?.isSharingLocation ?: _uiState.value.iAmSharing
      val mappableItems = getMappableItems()
      _uiState.update {
        it.copy(
          sharers = finalSharers,
          members = members,
          savedPlaces = mappableItems,
          iAmSharing = iAmSharing,
          online = true,
          loadedOnce = true,
        )
      }
      // Persisted on every successful refresh, including when the flag came from the member list.
      LiveLocationPrefs.save(application, iAmSharing)

      // Fit the camera once per group, on the first load that has anything to show.
      if (!hasSentLocations && (finalSharers.isNotEmpty() || mappableItems.isNotEmpty())) {
        hasSentLocations = true
        // getMappableItems keeps only items with lat and lng, so the assertions hold. Saved places
        // come first; for example, 2 places and 3 sharers give 5 pairs.
        val allCoords = (mappableItems.map { it.lat!! to it.lng!! } + finalSharers.map { it.lat to it.lng })
        _mapLocations.value = AllLocations(allCoords)
      }
    }
    // Only IOException marks the state offline. Other failures leave it untouched.
    if (result.exceptionOrNull() is IOException) {
      // Network error: keep the current data and mark the state offline.
      _uiState.update { it.copy(online = false, loadedOnce = true) }
    }
  }

  /** Fetches the current group's members and applies them if the group has not changed meanwhile. */
  private suspend fun pollMembers() {
    // Captured up front. If the group changes during the request, the check below drops the
    // result. An empty list is ignored.
    val groupId = groupId ?: return
    val members = runCatching { repository.getGroupMembers(groupId) }.getOrNull() ?: return
    if (this.groupId == groupId && members.isNotEmpty()) {
      _uiState.update { it.copy(members = members) }
    }
  }

  /** Location items of the current group (or shown in every group) that have coordinates. */
  private fun getMappableItems(): List<Item> {
    // A local copy, because the mutable property cannot be smart-cast inside the filter lambda.
    val groupId = groupId
    // A missing LOCATION entry gives an empty list.
    return repository.itemsByType.value[ItemType.LOCATION].orEmpty()
      .filter { item -> item.isGlobal() || (groupId != null && groupId in item.groupIds()) }
      .filter { it.lat != null && it.lng != null }
  }

  override fun onCleared() {
    reset()
  }

  /** Teardown when the map closes. Never assigns _mapLocations, so leaving never moves the camera. */
  fun reset() {
    refreshJob?.cancel()
    refreshJob = null
    // Clears busy so reloadLocations is not blocked on the next open.
    _uiState.update { it.copy(busy = false) }
    connected = false
  }
}
