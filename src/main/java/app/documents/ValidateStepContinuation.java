/*
 * Continuation for ItemActions.createDocumentItem. On resumption it sets the sign bit of label and
 * calls createDocumentItem again with itself, passing null for the five leading arguments.
 */
package app.documents;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ValidateStepContinuation extends ContinuationImpl {
   public Object result;
   public Object secondResult;
   public ItemActions secondary;
   public ItemActions state;
   public int label;
   public final ItemActions this$0;

   public ValidateStepContinuation(ItemActions actions, Continuation continuation) {
      super(continuation);
      this.this$0 = actions;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Unlike its siblings, this class keeps the resumed value in secondResult; the result field
      // is not written here.
      this.secondResult = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.createDocumentItem(null, null, null, null, null, this);
   }
}
