/*
 * Continuation frame for AuthProvider.setAnalyticsConsent. On resumption it stores the result,
 * sets the sign bit of stateBits and calls setAnalyticsConsent(false, this) again, so that call
 * can resume from its saved step.
 */
package app.home;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetryContinuation extends ContinuationImpl {
   public boolean isLoading;
   public Object result;
   public final AuthProvider owner;
   public int stateBits;

   public RetryContinuation(AuthProvider owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.stateBits |= Integer.MIN_VALUE;
      return this.owner.setAnalyticsConsent(false, this);
   }
}
