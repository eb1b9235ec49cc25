package app.expense

import androidx.compose.runtime.MutableState
import app.home.NullableStateHolder

/** Collects the holder's updates into [state]; the collection never completes. */
internal suspend fun RefreshJob(state: MutableState<FinanceSection?>) {
    // Each emission goes to the updater, which writes into state.
    NullableStateHolder.emptyState.collect(OwnerStatusUpdater(state, 0))
}
