/*
 * Suspend lambda that handles a pending invite code. When a token is present and the sign-in state
 * is SIGNED_IN, it takes the code from the store, clears the store and routes the code to the view
 * model as a Join link. It runs in one step without suspending and ignores the scope it is invoked
 * with.
 */
package app.home;

import app.api.AuthState;
import app.repository.PendingInviteStore;

import e0.Q0_2;
import e0.W_2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class CheckPendingCoroutine extends SuspendLambda implements Function2 {
   public final PendingInviteStore repository;
   public final Q0_2 signInState;
   public final Q0_2 tokenState;
   public final MainViewModel viewModel;

   public CheckPendingCoroutine(PendingInviteStore repository, W_2 tokenState, W_2 signInState, MainViewModel viewModel, Continuation completion) {
      super(2, completion);
      this.repository = repository;
      this.tokenState = tokenState;
      this.signInState = signInState;
      this.viewModel = viewModel;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // The copy shares the same store, both states and the view model. The incoming scope is not
      // kept.
      return new CheckPendingCoroutine(this.repository, (W_2)this.tokenState, (W_2)this.signInState, this.viewModel, completion);
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      return ((CheckPendingCoroutine)this.create((CoroutineScope)value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      // Both conditions must hold. A null token, or any state other than SIGNED_IN, leaves the
      // pending code in the store for a later run.
      if ((String)this.tokenState.getValue() != null && (AuthState)this.signInState.getValue() == AuthState.SIGNED_IN) {
         PendingInviteStore repository = this.repository;
         // The code is read before the clear so that it is not lost. The store is cleared even
         // when the code is null.
         String code = (String)repository.pendingCode.getValue();
         repository.clearPendingInvite();
         if (code != null) {
            // Only a non-null code becomes a Join. Because the store was just cleared, a given
            // code is handed on once.
            this.viewModel.handleLink(new Join(code));
         }
      }

      return Unit.INSTANCE;
   }
}
