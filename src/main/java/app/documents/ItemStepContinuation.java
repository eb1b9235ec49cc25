/*
 * Continuation for ItemActions.createFolder. Resuming it stores the value, sets the sign bit of
 * label and re-enters createFolder with itself.
 */
package app.documents;

import com.elroria.app.data.Item;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ItemStepContinuation extends ContinuationImpl {
   public Item item;
   public Object result;
   public Object state;
   public int label;
   public final ItemActions this$0;

   public ItemStepContinuation(ItemActions actions, Continuation continuation) {
      super(continuation);
      this.this$0 = actions;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      // Both leading arguments are passed as null; unlike its siblings, state here is typed as
      // Object.
      return this.this$0.createFolder(null, null, this);
   }
}
