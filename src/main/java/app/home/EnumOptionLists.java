package app.home;

import app.repository.SettingsKind;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public abstract class EnumOptionLists {
   public static final EnumEntries firstOptions;
   public static final EnumEntries secondOptions;

   static {
      // Built once at class load; entries keep each enum's declaration order.
      firstOptions = EnumEntriesKt.enumEntries(SettingsKind.values());
      secondOptions = EnumEntriesKt.enumEntries(ChatType.values());
   }
}
