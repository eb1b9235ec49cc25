package app.campaign

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

// Stores the current time right away and then refreshes it once a minute.
suspend fun tickCurrentTime(currentTime: MutableLongState) {
    currentTime.longValue = System.currentTimeMillis()
    // Runs until the calling coroutine is cancelled, which takes effect during delay.
    while (true) {
        delay(60000L)
        currentTime.longValue = System.currentTimeMillis()
    }
}
