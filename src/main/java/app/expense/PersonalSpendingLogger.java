/*
 * Coroutine body that reports the personal_spending screen to AnalyticsHub. With no captured
 * values, create only needs arity 2 and the supplied continuation to make a new instance, and
 * invoke builds one for a CoroutineScope and runs invokeSuspend right away. A failed incoming
 * result is rethrown by ResultKt.throwOnFailure before the screen is sent; otherwise it returns
 * Unit.
 */
package app.expense;

import app.analytics.AnalyticsHub;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PersonalSpendingLogger extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PersonalSpendingLogger(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PersonalSpendingLogger) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        AnalyticsHub.broadcastScreen("personal_spending");
        return Unit.INSTANCE;
    }

    public PersonalSpendingLogger(int i, Continuation continuation) {
        super(i, continuation);
    }
}
