/*
 * Coroutine body that clears a selected id held in Compose state when that id is not in a given
 * list of valid ids. invoke builds a fresh copy bound to the new continuation and runs its body at
 * once. The body has no suspension point, so it always finishes within that call.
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

import java.util.List;

public final class ClearMissingSelection extends SuspendLambda implements Function2<Object, Object, Object> {
   public final List validIds;
   public final MutableState $selectedId;

   public ClearMissingSelection(List validIds, MutableState selectedId, Continuation continuation) {
      super(2, continuation);
      this.validIds = validIds;
      this.$selectedId = selectedId;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new ClearMissingSelection(this.validIds, this.$selectedId, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // The value returned by invokeSuspend is dropped here; invoke hands back Unit in every case.
      ClearMissingSelection job = (ClearMissingSelection)this.create((CoroutineScope)scope, (Continuation)continuation);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      MutableState selectedId = this.$selectedId;
      // Drop the selection once it is no longer among the valid ids
      if ((String)selectedId.getValue() != null && !this.validIds.contains((String)selectedId.getValue())) {
         // Example: with validIds [a, b], a selection of c becomes null. A selection of a, or no
         // selection at all, is left unchanged.
         selectedId.setValue(null);
      }

      return Unit.INSTANCE;
   }
}
