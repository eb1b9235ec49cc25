/*
 * Saves the repository across a suspension of ExpenseRepository.observe and resumes by calling
 * observe with two nulls and itself.
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.observe call.
public final class ObserveContinuation extends c_2 {
  public ExpenseRepository L$0;

  public Object result;

  public int label;

  public final ExpenseRepository repository;

  public ObserveContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Sets bit 31 while leaving the step number in the low bits.
    this.label |= Integer.MIN_VALUE;
    return this.repository.observe(null, null, this);
  }
}
