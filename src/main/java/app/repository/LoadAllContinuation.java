/*
 * Resumes ExpenseRepository.loadAll with no saved locals: invokeSuspend records the value, sets
 * label's top bit and calls loadAll(null, this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.loadAll call.
public final class LoadAllContinuation extends c_2 {
  public Object result;

  public int label;

  public final ExpenseRepository repository;

  public LoadAllContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // label 2 becomes -2147483646.
    this.label |= Integer.MIN_VALUE;
    return this.repository.loadAll(null, this);
  }
}
