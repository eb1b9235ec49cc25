/*
 * Suspend lambda that runs an action and then an optional onDone hook, both in one step without
 * suspending. A throwing action does not stop onDone from running.
 */
package app.home;

import M0.L0_2;
import M0.k0_2;

import u0.j_2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class CleanupCoroutine extends SuspendLambda implements Function2 {
   public final j_2 action;
   public Object collector;
   /**
    * May be null. It is declared as L0_2 but called through a k0_2 cast, so any value set here
    * must also be a k0_2.
    */
   public final L0_2 onDone;

   public CleanupCoroutine(L0_2 onDone, j_2 action, Continuation completion) {
      super(2, completion);
      this.onDone = onDone;
      this.action = action;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      CleanupCoroutine coroutine = new CleanupCoroutine(this.onDone, this.action, completion);
      coroutine.collector = value;
      return coroutine;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      return ((CleanupCoroutine)this.create((CoroutineScope)value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      CoroutineScope scope = (CoroutineScope)this.collector;
      j_2 action = this.action;

      // Failures of the action are captured and ignored.
      try {
         action.a();
      } catch (Throwable error) {
         ResultKt.createFailure(error);
      }

      L0_2 onDone = this.onDone;
      // When onDone is null, nothing follows the action.
      if (onDone != null) {
         ((k0_2)onDone).a();
      }

      return Unit.INSTANCE;
   }
}
