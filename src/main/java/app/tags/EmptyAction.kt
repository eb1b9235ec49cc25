/*
 * Zero-argument callback whose invoke does nothing for any kind; the two shared instances differ
 * only in kind, and TagList uses noOpAction as the default onClick.
 */
package app.tags

import kotlin.jvm.internal.Lambda

class EmptyAction(
    arity: Int,
    private val kind: Int
) : Lambda<Unit>(arity), () -> Unit {
    override operator fun invoke() {
        when (kind) {
            0 -> {
            }

            else -> {
            }
        }
    }

    companion object {
        val noOpAction: EmptyAction = EmptyAction(0, 0)
        val noOpCallback: EmptyAction = EmptyAction(0, 1)
    }
}
