/*
 * Runs as a coroutine body that calls a() on the j_2 it was built with and then returns Unit. It
 * sends no analytics event. invoke gets a copy from create that holds the same j_2, runs
 * invokeSuspend with Unit, and never suspends.
 */
package app.auth;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import u0.j_2;

public final class OnboardingSaveCoroutine extends SuspendLambda implements Function2 {
    public final j_2 this$0;

    public OnboardingSaveCoroutine(j_2 target, Continuation continuation) {
        super(2, continuation);
        this.this$0 = target;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy keeps the same target, so every run calls a() on one shared j_2.
        return new OnboardingSaveCoroutine(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        OnboardingSaveCoroutine onboardingSaveCoroutine = (OnboardingSaveCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        onboardingSaveCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if given a failed Result; otherwise a() runs, and any exception from it leaves
        // through invoke.
        ResultKt.throwOnFailure(obj);
        this.this$0.a();
        return Unit.INSTANCE;
    }
}
