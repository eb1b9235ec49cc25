/*
 * Suspend lambda that passes the view model's scope and a new PendingJoinRequestLoader to
 * d7.H_2.z, then returns without suspending.
 */
package app.home;

import androidx.lifecycle.ViewModelKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class InitViewModelCoroutine extends SuspendLambda implements Function2 {
   public final MainViewModel viewModel;

   public InitViewModelCoroutine(MainViewModel viewModel, Continuation completion) {
      super(2, completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new InitViewModelCoroutine(this.viewModel, completion);
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      return ((InitViewModelCoroutine)this.create((CoroutineScope)value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      MainViewModel viewModel = this.viewModel;
      // The view model's own scope is passed here, not the scope this lambda was invoked with,
      // which is ignored. The loader gets a null completion, so it is not tied to this lambda's
      // continuation.
      d7.H_2.z(ViewModelKt.getViewModelScope(viewModel), null, null, new PendingJoinRequestLoader(viewModel, (Continuation)null), 3);
      return Unit.INSTANCE;
   }
}
