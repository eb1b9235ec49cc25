/*
 * Keeps the repository while ExpenseRepository.read is suspended and, once resumed, stores the
 * result and calls read(this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.read call.
public final class ReadContinuation extends c_2 {
  public ExpenseRepository L$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public ReadContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Only bit 31 is added.
    this.label |= Integer.MIN_VALUE;
    return this.repository.read(this);
  }
}
