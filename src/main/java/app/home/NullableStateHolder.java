package app.home;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class NullableStateHolder {
   /**
    * Built once from null via MutableStateFlow; every reader shares this one instance.
    */
   public static final MutableStateFlow emptyState = StateFlowKt.MutableStateFlow((Object)null);
}
