/*
 * Coroutine body that tracks whether an item has been seen and, once it is gone, triggers one
 * reset on the AppStateStore. A non-null item sets isLoading. A null item arriving after isLoading
 * was set flips isShown and calls reset, with isShown as the guard. The body never suspends, and
 * invoke returns Unit.
 */
package app.documents;

import com.elroria.app.data.Item;

import kotlin.ResultKt;
import androidx.compose.runtime.MutableState;
import app.home.AppStateStore;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class UpdateAvailability extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Item $item;
   public final MutableState $isLoading;
   public final MutableState $isShown;
   public final AppStateStore $onRefresh;

   public UpdateAvailability(Item item, AppStateStore onRefresh, MutableState isLoading, MutableState isShown, Continuation continuation) {
      super(2, continuation);
      this.$item = item;
      this.$onRefresh = onRefresh;
      this.$isLoading = isLoading;
      this.$isShown = isShown;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new UpdateAvailability(this.$item, this.$onRefresh, this.$isLoading, this.$isShown, continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      UpdateAvailability job = (UpdateAvailability)this.create((CoroutineScope)scope, (Continuation)continuation);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      Item item = this.$item;
      MutableState isLoading = this.$isLoading;
      if (item != null) {
         // This body only ever sets isLoading to true, marking that an item was present at some
         // point.
         isLoading.setValue(Boolean.TRUE);
      } else if ((Boolean)isLoading.getValue()) {
         MutableState isShown = this.$isShown;
         // Refresh only once after the item has gone away
         if (!(Boolean)isShown.getValue()) {
            // Example: with item null, isLoading true and isShown false, isShown becomes true and
            // reset runs. A later run in the same state skips both. With isLoading false, nothing
            // happens.
            isShown.setValue(Boolean.TRUE);
            this.$onRefresh.reset();
         }
      }

      return Unit.INSTANCE;
   }
}
