/*
 * A zero-argument lambda whose invoke does nothing, shared through one instance.
 */
package app.documents

import kotlin.jvm.internal.Lambda

class EmptyAction(arity: Int) : Lambda<Unit>(arity), () -> Unit {
    override fun invoke() {
    }

    companion object {
        @JvmField
        val instance: EmptyAction = EmptyAction(0)
    }
}
