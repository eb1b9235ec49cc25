/*
 * Builds the entry lists of the Category and SheetKey enums once at class load, so callers share
 * them instead of calling values() again.
 */
package app.home;

import home.SheetKey;
import repository.Category;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public abstract class EnumOptionLists {
   public static final EnumEntries firstOptions;
   public static final EnumEntries secondOptions;

   static {
      firstOptions = EnumEntriesKt.enumEntries(Category.values());
      secondOptions = EnumEntriesKt.enumEntries(SheetKey.values());
   }
}
