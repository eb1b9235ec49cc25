/*
 * Resumes ExpenseRepository.saveState without saved locals: invokeSuspend stores the value, marks
 * label and calls saveState(null, null, this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.saveState call.
public final class SaveStateContinuation extends c_2 {
  public Object result;

  public int label;

  public final ExpenseRepository repository;

  public SaveStateContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // label 1 turns into -2147483647.
    this.label |= Integer.MIN_VALUE;
    return this.repository.saveState(null, null, this);
  }
}
