/*
 * Continuation frame for ExpenseViewModel.loadStatus: on resume, invokeSuspend saves the result,
 * sets the sign bit of labelBits and calls loadStatus again with controllerRef and this frame.
 * statusKey and controller are not written by this class.
 */
package app.expense;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StatusContinuation extends ContinuationImpl {
    public final ExpenseViewModel controllerRef;
    public int labelBits;
    public Object result;
    public String statusKey;
    public ExpenseViewModel controller;

    public StatusContinuation(ExpenseViewModel expenseViewModel, Continuation continuation) {
        super(continuation);
        this.controllerRef = expenseViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelBits |= Integer.MIN_VALUE;
        return ExpenseViewModel.loadStatus(this.controllerRef, this);
    }
}
