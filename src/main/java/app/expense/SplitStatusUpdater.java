/*
 * Coroutine body that fills in default split values for a list of SelectionItem entries, chosen by
 * the ordinal of the SplitMode in splitTypeState. Ordinal 1 hands the list, totalAmount and the
 * split-type, paid and owned states to ExpenseComposablesKt.distributeRemainder; ordinal 2 writes
 * an even percentage for every item when no item has text that CurrencyConverter.parse accepts;
 * ordinal 3 maps each item id absent from excludedState to 1. Other ordinals change nothing.
 */
package app.expense;

import androidx.compose.runtime.MutableState;
import app.support.CurrencyConverter;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SplitStatusUpdater extends SuspendLambda implements Function2 {
    public final List expenses;
    public final MutableState excludedState;
    public final MutableState ownedState;
    public final MutableState paidState;
    public final MutableState percentState;
    public final MutableState splitTypeState;
    /**
     * Read only on the ordinal 1 path, where it goes to distributeRemainder.
     */
    public final double totalAmount;

    public SplitStatusUpdater(ArrayList list, MutableState mutableState, double d, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, Continuation continuation) {
        super(2, continuation);
        this.expenses = list;
        this.splitTypeState = mutableState;
        this.totalAmount = d;
        this.paidState = mutableState2;
        this.ownedState = mutableState3;
        this.percentState = mutableState4;
        this.excludedState = mutableState5;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SplitStatusUpdater((ArrayList) this.expenses, this.splitTypeState, this.totalAmount, this.paidState, this.ownedState, this.percentState, this.excludedState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SplitStatusUpdater) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        a.a_2.a0(obj);
        MutableState mutableState = this.splitTypeState;
        // The SplitMode value must be non-null, and the branches depend on its declaration order,
        // so reordering its constants changes which branch runs.
        int ordinal = ((SplitMode) mutableState.getValue()).ordinal();
        List list = this.expenses;
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal == 3) {
                    // Every item without a share yet gets one share
                    MutableState mutableState2 = this.excludedState;
                    Map value = (Map) mutableState2.getValue();
                    ArrayList arrayList = new ArrayList();
                    for (Object obj3 : list) {
                        // An item is collected when the map has no entry for its id or maps it to
                        // null; with ids a, b, c and the map {a=2}, b and c are collected.
                        if (((Map) mutableState2.getValue()).get(((SelectionItem) obj3).id) == null) {
                            arrayList.add(obj3);
                        }
                    }
                    int capacity = H6.C_2.U(H6.p_2.U(arrayList, 10));
                    // The computed capacity is raised to at least 16; a result of 3 becomes 16.
                    if (capacity < 16) {
                        capacity = 16;
                    }
                    LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
                    for (Object obj4 : arrayList) {
                        linkedHashMap.put(((SelectionItem) obj4).id, 1);
                    }
                    mutableState2.setValue(H6.C_2.Z(value, linkedHashMap));
                }
            } else {
                MutableState mutableState3 = this.percentState;
                int i = 0;
                // Counts items whose percentage text, read as an empty string when missing, makes
                // CurrencyConverter.parse return null; i ends as that count.
                if (!(list instanceof Collection) || !list.isEmpty()) {
                    for (Object obj5 : list) {
                        Map map = CurrencyConverter.cache;
                        String str = (String) ((Map) mutableState3.getValue()).get(((SelectionItem) obj5).id);
                        if (str == null) {
                            str = "";
                        }
                        // The increment sits inside the && so it happens only when parse returns
                        // null; the branch after it runs only if the count wraps negative past
                        // Integer.MAX_VALUE.
                        if (CurrencyConverter.parse(str) == null && (i = i + 1) < 0) {
                            H6.o_2.S();
                            throw null;
                        }
                    }
                }
                // When no item has a valid percentage, split 100% evenly
                if (i == list.size() && !list.isEmpty()) {
                    // With three items, 100.0 / 3 is 33.333..., times 100 is 3333.33, Math.rint
                    // gives 3333 and dividing by 100 gives 33.33, so each item gets
                    // CurrencyConverter.format(33.33) and the shares total 99.99.
                    double size = 100.0d / list.size();
                    double d = 100;
                    double rounded = Math.rint(size * d) / d;
                    Map value = (Map) mutableState3.getValue();
                    int capacity = H6.C_2.U(H6.p_2.U(list, 10));
                    if (capacity < 16) {
                        capacity = 16;
                    }
                    LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
                    for (Object obj6 : list) {
                        linkedHashMap.put(((SelectionItem) obj6).id, CurrencyConverter.format(rounded));
                    }
                    mutableState3.setValue(H6.C_2.Z(value, linkedHashMap));
                }
            }
        } else {
            MutableState mutableState3 = this.paidState;
            MutableState mutableState4 = this.ownedState;
            ExpenseComposablesKt.distributeRemainder(this.expenses, this.totalAmount, mutableState, mutableState3, mutableState4);
        }
        return Unit.INSTANCE;
    }
}
