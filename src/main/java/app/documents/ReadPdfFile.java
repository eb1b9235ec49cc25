/*
 * Coroutine body that opens a PDF file through DocumentScreensKt.openPdf and returns what that
 * call yields, or null if it throws. invoke builds a fresh instance that holds the scope in L$0
 * and returns the body's value unchanged. The body has no suspension point, so it runs to the end
 * within one call.
 */
package app.documents;

import java.io.File;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ReadPdfFile extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object L$0;
   public final File file;

   public ReadPdfFile(File file, Continuation continuation) {
      super(2, continuation);
      this.file = file;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      ReadPdfFile job = new ReadPdfFile(this.file, continuation);
      job.L$0 = value;
      return job;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      return ((ReadPdfFile)this.create((CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      kotlin.ResultKt.throwOnFailure(result);
      CoroutineScope scope = (CoroutineScope)this.L$0;
      File file = this.file;

      Object outcome;
      try {
         // The catch covers any Throwable, so open errors of every kind collapse into the same
         // null result and callers cannot tell what went wrong.
         outcome = DocumentScreensKt.openPdf(file);
      } catch (Throwable e) {
         outcome = kotlin.ResultKt.createFailure(e);
      }

      return outcome instanceof Result.Failure ? null : outcome;
   }
}
