package app.home

import kotlinx.coroutines.flow.MutableStateFlow

/** The wallet section that a link asked for ("owed", "owe", "expenses"): the holder that the wallet's RefreshJob opens and clears. */
object ItemIconProvider {
    @Suppress("UNCHECKED_CAST")
    val pendingSection = NullableStateHolder.emptyState as MutableStateFlow<String?>
}
