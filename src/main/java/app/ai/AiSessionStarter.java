/*
 * Coroutine body that, when run, starts an AiStateCollector as a separate coroutine in the view
 * model's own scope and then finishes at once, without suspending or waiting for that collector.
 */
package app.ai;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class AiSessionStarter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AiChatViewModel store;

    public AiSessionStarter(AiChatViewModel aiChatViewModel, Continuation continuation) {
        super(2, continuation);
        this.store = aiChatViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AiSessionStarter(this.store, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a fresh copy bound to the given continuation and runs its body
        // directly, so it always yields Unit.
        AiSessionStarter aiSessionStarter = (AiSessionStarter) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        aiSessionStarter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        AiChatViewModel aiChatViewModel = this.store;
        // Throws NullPointerException here if the stored view model is null, before any coroutine
        // is launched.
        aiChatViewModel.getClass();
        AiStateCollector aiStateCollector = new AiStateCollector(aiChatViewModel);
        BuildersKt.launch(aiChatViewModel.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, aiStateCollector);
        return Unit.INSTANCE;
    }
}
