/*
 * Runs as a coroutine body that reports the "login" screen to AnalyticsHub and finishes without
 * ever suspending. invoke makes a fresh instance through create, runs its invokeSuspend with Unit,
 * and returns Unit itself.
 */
package app.auth;

import app.analytics.AnalyticsHub;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoginCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public LoginCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoginCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create ignores the scope argument, so this cast only checks its type. Each invoke call
        // gets its own instance.
        LoginCoroutine loginCoroutine = (LoginCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        loginCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value passed in is a failed Result; the Unit passed from invoke goes
        // straight through.
        ResultKt.throwOnFailure(obj);
        AnalyticsHub.broadcastScreen("login");
        return Unit.INSTANCE;
    }
}
