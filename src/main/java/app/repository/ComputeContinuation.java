/*
 * Keeps the repository while ExpenseRepository.compute is suspended; on resume it stores the value
 * and calls compute(this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.compute call.
public final class ComputeContinuation extends c_2 {
  public ExpenseRepository L$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public ComputeContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Sets the sign bit and keeps the step bits.
    this.label |= Integer.MIN_VALUE;
    return this.repository.compute(this);
  }
}
