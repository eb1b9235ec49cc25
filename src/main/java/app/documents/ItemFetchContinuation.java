/*
 * Continuation for FileExporter.exportFile. On resumption it stores the value, sets the sign bit
 * of label and calls exportFile again with itself, returning that call's result.
 */
package app.documents;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ItemFetchContinuation extends ContinuationImpl {
   public Context context;
   public Object result;
   public FileExporter service;
   public String mimeType;
   public String title;
   public String path;
   public int label;
   public final FileExporter this$0;

   public ItemFetchContinuation(FileExporter exporter, Continuation continuation) {
      super(continuation);
      this.this$0 = exporter;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      // The three leading arguments are passed as null; this class itself writes only result and
      // label.
      return this.this$0.exportFile(null, null, null, this);
   }
}
