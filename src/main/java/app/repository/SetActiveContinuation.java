/*
 * Keeps the repository, a String and a boolean while ExpenseRepository.setActive is suspended;
 * resuming stores the value and calls setActive(null, false, this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.setActive call.
public final class SetActiveContinuation extends c_2 {
  public String L$1;

  public ExpenseRepository L$0;

  public boolean Z$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public SetActiveContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    // Passes the literal false, not Z$0.
    return this.repository.setActive(null, false, this);
  }
}
