/*
 * Coroutine body that calls refresh on an ExpenseViewModel; its steps match ExpenseClearAction and
 * ExpenseRefreshAction. create copies the captured view model into a fresh instance bound to the
 * supplied continuation, and invoke builds that instance for a CoroutineScope and runs
 * invokeSuspend at once. A failed incoming result is rethrown by ResultKt.throwOnFailure before
 * refresh is reached; otherwise the body returns Unit without suspending.
 */
package app.expense;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ExpenseResetAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ExpenseViewModel controller;

    public ExpenseResetAction(ExpenseViewModel expenseViewModel, Continuation continuation) {
        super(2, continuation);
        this.controller = expenseViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ExpenseResetAction(this.controller, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ExpenseResetAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        this.controller.refresh();
        return Unit.INSTANCE;
    }
}
