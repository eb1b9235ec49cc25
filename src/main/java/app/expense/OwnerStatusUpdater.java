package app.expense;

import androidx.compose.runtime.MutableState;
import app.home.NullableStateHolder;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow collector with two behaviors. Mode 0 maps a status key to FinanceSection. Any other mode
 * sets the state to true on each emission.
 */
public final class OwnerStatusUpdater implements FlowCollector {
    public final int mode;
    public final MutableState statusState;

    public OwnerStatusUpdater(MutableState mutableState, int i) {
        this.mode = i;
        this.statusState = mutableState;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.mode) {
            case 0:
                String str = (String) obj;
                // A null key is skipped entirely, including the emptyState call below.
                if (str != null) {
                    // The hash picks the branch and equals confirms it, so a different string with
                    // a colliding hash still keeps the current status.
                    int hashCode = str.hashCode();
                    MutableState mutableState = this.statusState;
                    // Unknown keys keep the current status
                    if (hashCode == -1935391973) {
                        if (str.equals("expenses")) {
                            mutableState.setValue(FinanceSection.EXPENSES);
                        } else {
                            mutableState.setValue(mutableState.getValue());
                        }
                    } else if (hashCode == 110461) {
                        if (str.equals("owe")) {
                            mutableState.setValue(FinanceSection.OWE);
                        } else {
                            mutableState.setValue(mutableState.getValue());
                        }
                    } else if (hashCode == 3424391 && str.equals("owed")) {
                        mutableState.setValue(FinanceSection.OWED);
                    } else {
                        mutableState.setValue(mutableState.getValue());
                    }
                    // emptyState is cleared with null after every non-null key, whether or not
                    // the key was recognized.
                    NullableStateHolder.emptyState.setValue(null);
                }
                return Unit.INSTANCE;
            default:
                ((Number) obj).intValue();
                // The emitted value must be a Number or the cast fails. Its amount is ignored, and
                // any emission sets the state to true.
                this.statusState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
