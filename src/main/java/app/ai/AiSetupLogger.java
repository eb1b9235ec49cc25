/*
 * Coroutine body that reports the ai_setup screen through AnalyticsHub.broadcastScreen and
 * completes without suspending; invoke runs a fresh copy directly and returns Unit.
 */
package app.ai;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.analytics.AnalyticsHub;

public final class AiSetupLogger extends SuspendLambda implements Function2<Object, Object, Object> {
    public AiSetupLogger(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies always use arity 2, whatever arity the original was built with.
        return new AiSetupLogger(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope or the cast throws ClassCastException.
        AiSetupLogger aiSetupLogger = (AiSetupLogger) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        aiSetupLogger.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        AnalyticsHub.broadcastScreen("ai_setup");
        return Unit.INSTANCE;
    }
}
