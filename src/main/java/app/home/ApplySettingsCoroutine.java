/*
 * Suspend lambda that passes the owner's consentKey and the enabled flag to the e method of the
 * value it is invoked with. create stores that value in collector, and invokeSuspend uses it right
 * away without suspending.
 */
package app.home;

import W1.b_2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ApplySettingsCoroutine extends SuspendLambda implements Function2 {
   /**
    * Holds the receiver given to create. invokeSuspend casts it to b_2, so it must be set before
    * the body runs.
    */
   public Object collector;
   public final boolean enabled;
   public final AuthProvider owner;

   public ApplySettingsCoroutine(AuthProvider owner, boolean enabled, Continuation completion) {
      super(2, completion);
      this.owner = owner;
      this.enabled = enabled;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      ApplySettingsCoroutine coroutine = new ApplySettingsCoroutine(this.owner, this.enabled, completion);
      coroutine.collector = value;
      return coroutine;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      return ((ApplySettingsCoroutine)this.create((b_2)value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      ((b_2)this.collector).e(this.owner.consentKey, this.enabled);
      return Unit.INSTANCE;
   }
}
