/*
 * Keeps the repository, a String and a List while ExpenseRepository.filter is suspended; resuming
 * saves the value and re-enters filter with two nulls and this.
 */
package app.repository;

import java.util.List;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.filter call.
public final class FilterContinuation extends c_2 {
  public String L$1;

  public ExpenseRepository L$0;

  public List L$2;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public FilterContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // With label 3 the result is -2147483645.
    this.label |= Integer.MIN_VALUE;
    return this.repository.filter(null, null, this);
  }
}
