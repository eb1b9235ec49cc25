/*
 * Bundles an open PDF renderer with its file descriptor and a list of pages, and tears both down
 * at most once. close takes a private lock and checks the closed flag, so a repeat or concurrent
 * call does nothing after the first one.
 */
package app.documents;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;


public final class PdfDocumentHandle {
   /**
    * Read and written only inside close while the lock is held; once true, it stays true.
    */
   public boolean closed;
   public final ParcelFileDescriptor descriptor;
   public final PdfRenderer renderer;
   public final List pages;
   public final Object lock;

   public PdfDocumentHandle(ParcelFileDescriptor descriptor, PdfRenderer renderer, ArrayList pages) {
      this.descriptor = descriptor;
      this.renderer = renderer;
      this.pages = pages;
      this.lock = new Object();
   }

   public final void close() {
      synchronized (this.lock) {
         if (!this.closed) {
            this.closed = true;
            // Close failures are swallowed so the descriptor is still released
            try {
               this.renderer.close();
            } catch (Throwable e) {
               kotlin.ResultKt.createFailure(e);
            }

            try {
               this.descriptor.close();
            } catch (Throwable e) {
               kotlin.ResultKt.createFailure(e);
            }
         }
      }
   }
}
