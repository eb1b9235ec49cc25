/*
 * Continuation frame that ExpenseStore.emit resumes through: on resume, invokeSuspend stores the
 * result, flags labelBits and calls emit again with a null value and this frame.
 */
package app.expense;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExpenseContinuation extends ContinuationImpl {
    public final ExpenseStore owner;
    public int labelBits;
    public Object result;

    public ExpenseContinuation(ExpenseStore expenseStore, Continuation continuation) {
        super(continuation);
        this.owner = expenseStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE sets only the sign bit, so a label of 1 becomes 0x80000001
        // and the low bits stay unchanged.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
