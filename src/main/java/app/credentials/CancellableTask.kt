package app.credentials

import K1.d_2
import android.os.CancellationSignal
import app.anim.ActionRunner
import java.util.concurrent.Executor
import kotlin.jvm.internal.Lambda

/**
 * Takes the task result and runs an [ActionRunner] for [executor] and [callback],
 * unless the cancellation check on [cancellationSignal] holds.
 */
class CancellableTask(
    val cancellationSignal: CancellationSignal,
    val executor: Executor,
    val callback: F1.g_2<*, *>
) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(result: Any?): Any? {
        // Only null or Void passes this cast; any other result type throws ClassCastException.
        result as Void?
        val actionRunner = ActionRunner(2, executor, callback)
        // The runner is always built, but only invoked when d_2.a returns false for the signal.
        if (!d_2.a(cancellationSignal)) {
            actionRunner.invoke()
        }
        return Unit
    }
}
