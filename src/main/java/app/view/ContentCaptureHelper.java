/*
 * Static pass-through that sets a view's content-capture importance to the given mode.
 */
package app.view;

import android.view.View;

public abstract class ContentCaptureHelper {
   public static void setImportantForContentCapture(View view, int mode) {
      view.setImportantForContentCapture(mode);
   }
}
