package app.sync

/** Whether background syncing is paused; while it is, loads that are not forced wait. */
object SyncState {
    @Volatile
    var isPaused: Boolean = false
}
