/*
 * Continuation for the suspending ItemActions.deleteFolder call. Resuming it saves the value in
 * result, sets the top bit of label and re-enters deleteFolder with itself.
 */
package app.documents;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FinishStepContinuation extends ContinuationImpl {
   public Object result;
   public ItemActions state;
   public int label;
   public final ItemActions this$0;

   public FinishStepContinuation(ItemActions actions, Continuation continuation) {
      super(continuation);
      this.this$0 = actions;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.deleteFolder(null, this);
   }
}
