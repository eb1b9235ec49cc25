/*
 * Coroutine body that reads a content URI through the ContentResolver into a CapturedDocument
 * holding a display name, a MIME type and the full byte contents. It asks the resolver for the
 * type, queries the first row for a display name, then reads the whole stream into memory. Any
 * exception along the way, or a null stream, yields null instead of a document, so callers see the
 * same outcome for every failure.
 */
package app.documents;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.io.InputStream;

public final class ReadDocumentMetadata extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object L$0;
   public final Context context;
   public final Uri uri;

   public ReadDocumentMetadata(Context context, Uri uri, Continuation continuation) {
      super(2, continuation);
      this.context = context;
      this.uri = uri;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      ReadDocumentMetadata job = new ReadDocumentMetadata(this.context, this.uri, continuation);
      // L$0 carries the scope into the new instance, and invokeSuspend reads it back from there.
      job.L$0 = value;
      return job;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // Unlike the Unit-returning lambdas, invoke returns the body's own value: a CapturedDocument
      // or null.
      return ((ReadDocumentMetadata)this.create((CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      CoroutineScope scope = (CoroutineScope)this.L$0;
      Context context = this.context;
      Uri uri = this.uri;

      Object outcome;
      try {
         ContentResolver contentResolver = context.getContentResolver();
         String type = contentResolver.getType(uri);
         // A provider that reports no type gets the generic binary type.
         String mimeType = type == null ? "application/octet-stream" : type;
         Cursor cursor = contentResolver.query(uri, null, null, null, null);

         String name = null;
         if (cursor != null) {
            try {
               // A negative index means the provider has no display-name column. Only the first
               // row is read, and an empty cursor leaves name null.
               int columnIndex = cursor.getColumnIndex("_display_name");
               if (columnIndex >= 0 && cursor.moveToFirst()) {
                  name = cursor.getString(columnIndex);
               }
            } catch (Throwable e) {
               // closeFinally closes the cursor, attaches any error from closing to e as
               // suppressed, and then e is rethrown.
               kotlin.io.CloseableKt.closeFinally(cursor, e);
               throw e;
            }

            kotlin.io.CloseableKt.closeFinally(cursor, null);
         }

         if (name == null) {
            name = "document";
         }

         // Without a display name, fall back to the last segment of the uri path
         if (name.equals("document")) {
            // Example: a decoded last segment of primary:Docs/report.pdf becomes report.pdf. A
            // provider name that is literally document is replaced the same way.
            String lastPathSegment = uri.getLastPathSegment();
            if (lastPathSegment != null) {
               name = kotlin.text.StringsKt.substringAfterLast(lastPathSegment, '/', lastPathSegment);
            }
         }

         InputStream stream = contentResolver.openInputStream(uri);
         if (stream == null) {
            outcome = null;
         } else {
            byte[] bytes;
            try {
               // The whole content is buffered, so memory use grows with the size of the file.
               bytes = kotlin.io.ByteStreamsKt.readBytes(stream);
            } catch (Throwable e) {
               kotlin.io.CloseableKt.closeFinally(stream, e);
               throw e;
            }

            kotlin.io.CloseableKt.closeFinally(stream, null);
            outcome = new CapturedDocument(name, mimeType, bytes);
         }
      } catch (Throwable e) {
         outcome = ResultKt.createFailure(e);
      }

      return !(outcome instanceof Result.Failure) ? outcome : null;
   }
}
