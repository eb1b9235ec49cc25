/*
 * Static one-line pass-throughs, each forwarding its arguments unchanged to the matching
 * ViewStructure setter for class name, description, text, text style and bounds.
 */
package app.view;

import android.view.ViewStructure;

public abstract class ViewStructureHelper {
   public static void setClassName(ViewStructure structure, String className) {
      structure.setClassName(className);
   }

   public static void setContentDescription(ViewStructure structure, CharSequence description) {
      structure.setContentDescription(description);
   }

   /**
    * Argument order matches the platform call: position first, then scroll offsets, then size.
    */
   public static void setDimens(ViewStructure structure, int left, int top, int scrollX, int scrollY, int width, int height) {
      structure.setDimens(left, top, scrollX, scrollY, width, height);
   }

   public static void setText(ViewStructure structure, CharSequence text) {
      structure.setText(text);
   }

   public static void setTextStyle(ViewStructure structure, float size, int foregroundColor, int backgroundColor, int style) {
      structure.setTextStyle(size, foregroundColor, backgroundColor, style);
   }
}
