package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fills [state] from [LocalCache] if present; otherwise resolves [id1] with [fn] on the IO
 * dispatcher, falling back to [id2], and caches and stores the result when it is not null.
 */
suspend fun loadCachedValueSuspend(
    cacheKey: String,
    id1: String?,
    id2: String?,
    state: MutableState<String?>,
    fn: suspend (String) -> String?
) {
    // An existing value is kept, so neither the cache nor fn is consulted again.
    if (state.value != null) return
    LocalCache.map[cacheKey]?.let { state.value = it; return }
    var v = id2
    // A null result or an exception from fn leaves id2 as the fallback. If both are null, the
    // state stays null and a later call retries.
    id1?.let { id -> withContext(Dispatchers.IO) { resolveStringSuspend(fn, id) }?.let { v = it } }
    v?.let {
        LocalCache.map[cacheKey] = it
        state.value = it
    }
}
