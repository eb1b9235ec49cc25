/*
 * Suspend lambda that acts only when a checker is present and the sign-in state is SIGNED_IN. It
 * then routes the checker to the view model through handleLink and invokes the callback. Otherwise
 * it does nothing, and in either case it returns without suspending.
 */
package app.home;

import app.api.AuthState;

import e0.Q0_2;
import e0.W_2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SignInWatcherCoroutine extends SuspendLambda implements Function2 {
   /**
    * Stored as Function0, but create casts it back to o2.u_2 when copying, so it must be one.
    */
   public final Function0 callback;
   public final SignInChecker checker;
   public final Q0_2 signInState;
   public final MainViewModel viewModel;

   public SignInWatcherCoroutine(SignInChecker checker, MainViewModel viewModel, o2.u_2 callback, W_2 signInState, Continuation completion) {
      super(2, completion);
      this.checker = checker;
      this.viewModel = viewModel;
      this.callback = callback;
      this.signInState = signInState;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new SignInWatcherCoroutine(this.checker, this.viewModel, (o2.u_2)this.callback, (W_2)this.signInState, completion);
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      return ((SignInWatcherCoroutine)this.create((CoroutineScope)value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      // A null checker, or any state other than SIGNED_IN, skips both steps. The callback only
      // fires after handleLink has been called.
      if (this.checker != null && this.signInState.getValue() == AuthState.SIGNED_IN) {
         this.viewModel.handleLink(this.checker);
         this.callback.invoke();
      }

      return Unit.INSTANCE;
   }
}
