/*
 * Logs the picker screen, reads device contacts on the IO dispatcher, and stores the result in the
 * given state.
 */
package app.feature.items

import android.content.Context
import androidx.compose.runtime.MutableState
import app.analytics.AnalyticsHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Загрузка списка контактов для выбора с диспетчера IO.
 */
object ContactPickerLoader {
    suspend fun load(
        context: Context,
        loadedContacts: MutableState<List<DeviceContact>>,
    ) {
        AnalyticsHub.broadcastScreen("contact_picker")
        // The state write happens only after withContext returns, so it runs back on the caller's
        // dispatcher.
        loadedContacts.value =
            withContext(Dispatchers.IO) {
                ContactQueryLoader.loadContacts(context)
            }
    }
}
