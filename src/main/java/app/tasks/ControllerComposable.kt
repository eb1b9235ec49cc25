/*
 * Binds each screen or sheet composable to a value that takes an AppStateStore and passes that
 * store straight through.
 */
package app.tasks

import androidx.compose.runtime.Composable
import app.home.AppStateStore

val scheduleContent: @Composable (AppStateStore) -> Unit = { controller ->
    ScheduleScreen(controller)
}

val announcementContent: @Composable (AppStateStore) -> Unit = { controller ->
    AnnouncementSheet(controller)
}

val controllerContent: @Composable (AppStateStore) -> Unit = { controller ->
    ControllerScreen(controller)
}
