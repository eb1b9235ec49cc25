package app.home;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
   public Object result;
   public int stateBits;
   public final MainViewModel viewModel;

   public LoadContinuation(MainViewModel viewModel, Continuation completion) {
      super(completion);
      this.viewModel = viewModel;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit marks this as a resumption, so refresh continues from its saved step
      // instead of restarting.
      this.stateBits |= Integer.MIN_VALUE;
      return this.viewModel.refresh(false, this);
   }
}
