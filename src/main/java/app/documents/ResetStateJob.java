/*
 * Coroutine body that empties a list held in Compose state: each run replaces the state value with
 * an empty list. invoke creates a fresh copy for the new continuation, runs it at once and returns
 * Unit, since nothing here suspends.
 */
package app.documents;

import kotlin.ResultKt;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetStateJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final MutableState stateValue;

   public ResetStateJob(MutableState stateValue, Continuation continuation) {
      super(2, continuation);
      this.stateValue = stateValue;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new ResetStateJob(this.stateValue, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      ResetStateJob job = (ResetStateJob)this.create((CoroutineScope)scope, (Continuation)continuation);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      // This replaces the value rather than clearing the old list, so a list instance that other
      // code still holds is left as it was.
      this.stateValue.setValue(kotlin.collections.CollectionsKt.emptyList());
      return Unit.INSTANCE;
   }
}
