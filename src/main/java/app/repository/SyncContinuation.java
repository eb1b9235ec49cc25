/*
 * Keeps the repository while ExpenseRepository.sync is suspended; on resume it stores the value
 * and calls sync(null, this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.sync call.
public final class SyncContinuation extends c_2 {
  public ExpenseRepository L$0;

  public Object result;

  public int label;

  public final ExpenseRepository repository;

  public SyncContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // For label 1 the result is -2147483647.
    this.label |= Integer.MIN_VALUE;
    return this.repository.sync(null, this);
  }
}
