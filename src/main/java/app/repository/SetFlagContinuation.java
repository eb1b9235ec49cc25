/*
 * Keeps the repository while ExpenseRepository.setFlag is suspended and resumes by calling
 * setFlag(false, this) after storing the value.
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.setFlag call.
public final class SetFlagContinuation extends c_2 {
  public ExpenseRepository L$0;

  public Object result;

  public int label;

  public final ExpenseRepository repository;

  public SetFlagContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Only the sign bit changes.
    this.label |= Integer.MIN_VALUE;
    return this.repository.setFlag(false, this);
  }
}
