/*
 * Holds the repository and a String during a suspension of ExpenseRepository.list; on resume it
 * records the value and calls list(null, this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.list call.
public final class ListContinuation extends c_2 {
  public String L$1;

  public ExpenseRepository L$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public ListContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // For label 2 this yields -2147483646.
    this.label |= Integer.MIN_VALUE;
    return this.repository.list(null, this);
  }
}
