/*
 * Keeps the repository and two Strings while ExpenseRepository.resolve is suspended; invokeSuspend
 * stores the value and calls resolve with three nulls and itself.
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.resolve call.
public final class ResolveContinuation extends c_2 {
  public String L$1;

  public ExpenseRepository L$0;

  public String L$2;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public ResolveContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // For label 3 the result is -2147483645.
    this.label |= Integer.MIN_VALUE;
    return this.repository.resolve(null, null, null, this);
  }
}
