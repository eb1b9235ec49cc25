/*
 * Holds the repository across a suspension of ExpenseRepository.cancel; invokeSuspend stores the
 * resumed value and calls cancel again with this continuation as its only argument.
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.cancel call.
public final class CancelContinuation extends c_2 {
  public ExpenseRepository L$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public CancelContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // The sign bit is set and the low bits kept, so label 2 becomes -2147483646.
    this.label |= Integer.MIN_VALUE;
    return this.repository.cancel(this);
  }
}
