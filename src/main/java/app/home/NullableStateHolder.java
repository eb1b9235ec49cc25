package app.home;

import g7.N_2;
import g7.b0_2;

public abstract class NullableStateHolder {
   /**
    * Built once from null via N_2.b; every reader shares this one instance.
    */
   public static final b0_2 emptyState = N_2.b((Object)null);
}
