/*
 * Runs as a coroutine body that reports the "login_email" screen to AnalyticsHub and returns at
 * once, with no suspension point. invoke creates a new instance through create, drives
 * invokeSuspend with Unit, and hands back Unit.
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

public final class LoginEmailCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public LoginEmailCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoginEmailCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope is cast but not stored, because create does not use it. A new instance is made
        // for every invocation.
        LoginEmailCoroutine loginEmailCoroutine = (LoginEmailCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        loginEmailCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Throws the carried exception if the input is a failed Result; Unit passes unchanged.
        ResultKt.throwOnFailure(obj);
        AnalyticsHub.broadcastScreen("login_email");
        return Unit.INSTANCE;
    }
}
