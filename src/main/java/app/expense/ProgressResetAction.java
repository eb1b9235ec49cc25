/*
 * Coroutine body that resets a c0.l_2 value once loading is over: when the captured loading state
 * reads false it calls d.g(0.0f) and sets e to false, and while loading is true it changes
 * nothing. create rebuilds the instance from the same two captured values for a new continuation,
 * and invoke runs invokeSuspend immediately.
 */
package app.expense;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ProgressResetAction extends SuspendLambda implements Function2 {
    public final State loadingState;
    public final c0.l_2 progress;

    public ProgressResetAction(c0.l_2 refreshState, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.progress = refreshState;
        this.loadingState = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The cast back to MutableState is needed because the constructor takes MutableState while
        // the field is stored as the wider State type.
        return new ProgressResetAction(this.progress, (MutableState) this.loadingState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProgressResetAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        a.a_2.a0(obj);
        // The loading state must hold a non-null Boolean, since its value is cast and unboxed
        // here.
        if (!((Boolean) this.loadingState.getValue()).booleanValue()) {
            c0.l_2 listScrollState = this.progress;
            listScrollState.d.g(0.0f);
            listScrollState.e.setValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
