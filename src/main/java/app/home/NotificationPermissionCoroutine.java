/*
 * Suspend lambda that passes POST_NOTIFICATIONS to permissionLauncher.v when three conditions
 * hold: the user is signed in or a guest, the device runs API 33 or higher, and the permission is
 * not granted. It runs in one step without suspending and ignores the scope it is invoked with.
 */
package app.home;

import android.content.Context;

import app.api.AuthState;

import e0.Q0_2;
import e0.W_2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class NotificationPermissionCoroutine extends SuspendLambda implements Function2 {
   public final Context context;
   public final e.h_2 permissionLauncher;
   public final Q0_2 signInState;

   public NotificationPermissionCoroutine(Context context, e.h_2 permissionLauncher, W_2 signInState, Continuation completion) {
      super(2, completion);
      this.context = context;
      this.permissionLauncher = permissionLauncher;
      this.signInState = signInState;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new NotificationPermissionCoroutine(this.context, this.permissionLauncher, (W_2)this.signInState, completion);
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      return ((NotificationPermissionCoroutine)this.create((CoroutineScope)value, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      AuthState state = (AuthState)this.signInState.getValue();
      AuthState signedIn = AuthState.SIGNED_IN;
      // eligible starts true and is cleared only when the state is neither SIGNED_IN nor GUEST.
      // Any other AuthState value skips the request.
      boolean eligible = true;
      if (state != signedIn) {
         if ((AuthState)this.signInState.getValue() != AuthState.GUEST) {
            eligible = false;
         }
      }

      // The conditions short-circuit from left to right, so the permission is queried only for
      // eligible users on API 33 or higher, the level where this runtime permission exists. A
      // result other than 0, Android's granted value, means the permission is not yet granted.
      if (eligible && android.os.Build.VERSION.SDK_INT >= 33 && n1.h_2.checkSelfPermission(this.context, "android.permission.POST_NOTIFICATIONS") != 0) {
         this.permissionLauncher.v("android.permission.POST_NOTIFICATIONS");
      }

      return Unit.INSTANCE;
   }
}
