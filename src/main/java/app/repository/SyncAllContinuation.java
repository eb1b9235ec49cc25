/*
 * Resumes ExpenseRepository.syncAll with no saved locals: invokeSuspend records the value, sets
 * label's sign bit and calls syncAll(null, null, this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.syncAll call.
public final class SyncAllContinuation extends c_2 {
  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public SyncAllContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // label 0 becomes Integer.MIN_VALUE.
    this.label |= Integer.MIN_VALUE;
    return this.repository.syncAll(null, null, this);
  }
}
