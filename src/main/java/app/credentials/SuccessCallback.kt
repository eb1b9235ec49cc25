package app.credentials

import com.google.android.gms.tasks.OnSuccessListener
import kotlin.jvm.internal.Lambda
import o0.f
import o0.o_2

/**
 * Hands a task result on to [callback]. As a handle, [a] removes [callback]
 * from the global write observers again.
 */
class SuccessCallback(callback: Lambda<*>, val kind: Int) :
    OnSuccessListener<Any?>,
    f {

    @Suppress("UNCHECKED_CAST")
    val callback: (Any?) -> Any? = callback as (Any?) -> Any?

    override fun a() {
        val callback = this.callback
        // The removal runs under the lock on o_2.b, so concurrent changes to o_2.h don't overwrite
        // each other; o_2.a() runs only after the lock is released.
        synchronized(o_2.b) {
            o_2.h = o_2.h - callback
        }
        o_2.a()
    }

    override fun onSuccess(result: Any?) {
        val callback = this.callback
        when (kind) {
            // Kind 0 expects a CancellableTask; any other lambda passed with kind 0 throws
            // ClassCastException.
            0 -> (callback as CancellableTask).invoke(result)
            else -> callback.invoke(result)
        }
    }
}
