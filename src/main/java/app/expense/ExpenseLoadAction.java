/*
 * Coroutine body that makes an AppStateStore load. create copies the captured store into a new
 * instance bound to the supplied continuation, and invoke builds that instance for a
 * CoroutineScope and runs invokeSuspend at once. invokeSuspend passes its incoming result to
 * a.a_2.a0 before calling load, then returns Unit, so the whole body completes in a single step.
 */
package app.expense;

import app.home.AppStateStore;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ExpenseLoadAction extends SuspendLambda implements Function2 {
    public final AppStateStore repository;

    public ExpenseLoadAction(AppStateStore appStateStore, Continuation continuation) {
        super(2, continuation);
        this.repository = appStateStore;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ExpenseLoadAction(this.repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ExpenseLoadAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        a.a_2.a0(obj);
        this.repository.load();
        return Unit.INSTANCE;
    }
}
