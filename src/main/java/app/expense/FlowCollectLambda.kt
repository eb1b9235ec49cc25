package app.expense

import app.settings.SettingsRepository
import app.state.StateCollector
import kotlinx.coroutines.CoroutineScope

/**
 * Collects the settings flow and forwards the values to the view model.
 */
fun flowCollectLambda(
    settings: SettingsRepository,
    viewModel: ExpenseViewModel
): suspend CoroutineScope.() -> Unit = {
    val updates = settings.updates
    val collector = StateCollector(viewModel, 2)
    updates.collect(g7.u_2(kotlin.jvm.internal.u_2(), 1, collector))
}
