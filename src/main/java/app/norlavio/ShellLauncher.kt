/*
 * Each call launches one coroutine on scope that passes the argument to a SettingsRepository
 * method chosen by kind. invoke does not wait for that coroutine.
 */
package app.norlavio

import app.settings.Language
import app.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 按 kind 区分的回调：在 [scope] 中启动一次对 [repository] 的协程调用。
 *  - kind 0：参数为 [Language]
 *  - kind 1–4：参数为字符串
 */
internal class ShellLauncher(val kind: Int, val scope: CoroutineScope, val repository: SettingsRepository) :
    (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?) {
        // The cast runs before launch, so an argument of the wrong type throws in the caller and
        // starts nothing. Kind 0 goes to delegateCall, 1 to load, 2 to fetch, 3 to refresh, and
        // any other kind to updateZone.
        when (kind) {
            0 -> {
                val lang = p as Language; scope.launch { repository.delegateCall(lang) }
            }
            1 -> {
                val m = p as String
                scope.launch { repository.load(m) }
            }
            2 -> {
                val m = p as String
                scope.launch { repository.fetch(m) }
            }
            3 -> {
                val id = p as String; scope.launch { repository.refresh(id) }
            }
            else -> {
                val zone = p as String; scope.launch { repository.updateZone(zone) }
            }
        }
    }
}
