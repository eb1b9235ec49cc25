/*
 * Preserves the repository while ExpenseRepository.reloadAll is suspended, and on resume stores
 * the result and re-enters reloadAll with this as its sole argument.
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.reloadAll call.
public final class ReloadAllContinuation extends c_2 {
  public ExpenseRepository L$0;

  public Object result;

  public int label;

  public final ExpenseRepository repository;

  public ReloadAllContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // The lower bits keep the step.
    this.label |= Integer.MIN_VALUE;
    return this.repository.reloadAll(this);
  }
}
