/*
 * Suspend lambda that records an "analytics_consent" event with AnalyticsHub each time it runs. It
 * finishes in one step without suspending and does not use the scope it is invoked with.
 */
package app.home;

import app.analytics.AnalyticsHub;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class AnalyticsConsentCoroutine extends SuspendLambda implements Function2 {
   public AnalyticsConsentCoroutine(int arity, Continuation completion) {
      super(arity, completion);
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // The incoming value is dropped because the body never reads a scope. The arity of 2 matches
      // the two arguments of Function2.
      return new AnalyticsConsentCoroutine(2, completion);
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      return ((AnalyticsConsentCoroutine)this.create((CoroutineScope)value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Any failure carried in the resume result is rethrown here, before tracking, so a failed
      // resumption records no event.
      ResultKt.throwOnFailure(result);
      AnalyticsHub.track("analytics_consent");
      return Unit.INSTANCE;
   }
}
