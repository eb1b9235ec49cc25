package app.cache

import app.ui.ScreenLambda
import app.ui.LoginProvider
import java.util.LinkedHashMap

/**
 * Keeps one content lambda per key. An entry is rebuilt when the index or the value
 * stored for its key changes.
 */
class ComposableCache(
    val holder: n0.c_2,
    loginProvider: LoginProvider
) {
    val loginProvider: () -> ItemProvider = loginProvider
    val cache = LinkedHashMap<Any?, ThemeState>()

    fun rememberLambda(index: Int, key: Any?, value: Any?): Function2<Any?, Any?, Any?> {
        val e = cache[key]
        // An entry is rebuilt when its key is missing or the index or value differs; otherwise the
        // stored entry is reused.
        if (e == null || e.index != index || e.value != value) {
            val composable = ThemeState(this, index, key, value)
            cache[key] = composable
            return composable.content ?: m0.a_2(ScreenLambda(13, this, composable), true, 1403994769).also { composable.content = it }
        }
        // Content is built only on first request and stored on the entry, so later calls return
        // the same lambda.
        return e.content ?: m0.a_2(ScreenLambda(13, e.owner, e), true, 1403994769).also { e.content = it }
    }

    /** Returns the value stored for [id], asking the provider when no entry is cached. */
    fun findValue(id: Any?): Any? {
        if (id == null) return null

        // A cached entry wins even when its stored value is null; the provider is not asked then.
        cache[id]?.let { return it.value }

        val provider = loginProvider()
        val index = provider.indexOf(id)
        // -1 means the provider has no index for this id.
        if (index != -1) return provider.valueAt(index)
        return null
    }
}
