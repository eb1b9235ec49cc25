package app.ui

/** Calls [fn] with [y]; returns null if it throws. */
suspend fun resolveStringSuspend(fn: suspend (String) -> String?, y: String): String? =
    runCatching { fn(y) }.getOrNull()
