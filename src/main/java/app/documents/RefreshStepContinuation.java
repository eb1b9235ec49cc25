/*
 * Continuation for ItemActions.downloadForOffline. On resumption it saves the value in result,
 * sets the sign bit of label and calls downloadForOffline again with itself.
 */
package app.documents;

import com.elroria.app.data.Item;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshStepContinuation extends ContinuationImpl {
   public Item item;
   public Object result;
   public String key;
   public ItemActions state;
   public int label;
   public final ItemActions this$0;

   public RefreshStepContinuation(ItemActions actions, Continuation continuation) {
      super(continuation);
      this.this$0 = actions;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      // The leading argument is passed as null; this class itself writes only result and label.
      return this.this$0.downloadForOffline(null, this);
   }
}
