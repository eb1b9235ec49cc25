/*
 * Runs as a coroutine body tied to one ProfileViewModel. It reports the "onboarding_create_group"
 * screen to AnalyticsHub, then asks that view model to load groups if it has none. It never
 * suspends: invoke makes a copy through create, runs it with Unit and returns Unit.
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

public final class OnboardingCreateGroupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ProfileViewModel this$0;

    public OnboardingCreateGroupCoroutine(ProfileViewModel profileViewModel, Continuation continuation) {
        super(2, continuation);
        this.this$0 = profileViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The new instance keeps the same ProfileViewModel, so every run acts on the view model
        // this coroutine was built with.
        return new OnboardingCreateGroupCoroutine(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        OnboardingCreateGroupCoroutine onboardingCreateGroupCoroutine = (OnboardingCreateGroupCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        onboardingCreateGroupCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result passed in is rethrown before anything else runs; Unit from invoke
        // passes.
        ResultKt.throwOnFailure(obj);
        AnalyticsHub.broadcastScreen("onboarding_create_group");
        // This runs after the analytics call, so the screen event is sent even if loading throws.
        // Such an exception propagates out of invoke.
        this.this$0.loadGroupsIfEmpty();
        return Unit.INSTANCE;
    }
}
