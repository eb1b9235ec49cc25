/*
 * A Flow whose collect behaviour is picked by kind: kinds 0, 1 and any other value wrap the
 * downstream collector in a TaggedCollector with a fixed tag and the payload cast to a
 * kind-specific type, while kind 2 runs upstream through catchImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.expense

import b0.i2_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catchImpl
import s6.C_2

class SwitchingFlow(
    val upstream: Flow<Any>,
    val payload: Any,
    val kind: Int,
) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        when (kind) {
            // A payload of the wrong type for its kind throws ClassCastException only when
            // collection starts.
            0 -> upstream.collect(TaggedCollector(0, collector, payload as ExpenseViewModel))
            1 -> upstream.collect(TaggedCollector(5, collector, payload as i2_2))
            // Collects upstream and hands a caught failure to the payload handler.
            2 -> {
                // catchImpl returns null when upstream completes normally, so the handler runs
                // only after an upstream failure.
                val cause = upstream.catchImpl(collector)
                if (cause != null) {
                    @Suppress("UNCHECKED_CAST")
                    val handler = payload as suspend FlowCollector<Any>.(Throwable) -> Unit
                    handler(collector, cause)
                }
            }
            else -> upstream.collect(TaggedCollector(10, collector, payload as C_2))
        }
    }
}
