/*
 * Saves the repository across a suspension of ExpenseRepository.refresh; invokeSuspend stores the
 * delivered value, marks label and calls refresh(this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.refresh call.
public final class RefreshContinuation extends c_2 {
  public ExpenseRepository L$0;

  public Object result;

  public int label;

  public final ExpenseRepository repository;

  public RefreshContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // With label 1 the field becomes -2147483647.
    this.label |= Integer.MIN_VALUE;
    return this.repository.refresh(this);
  }
}
