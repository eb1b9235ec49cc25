/*
 * Saves one untyped value while ExpenseRepository.fetch is suspended and, when resumed, records
 * the result and calls fetch(null, this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.fetch call.
public final class FetchContinuation extends c_2 {
  public Object L$0;

  public Object result;

  public int label;

  public final ExpenseRepository repository;

  public FetchContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // With label 0 the result is Integer.MIN_VALUE itself.
    this.label |= Integer.MIN_VALUE;
    return this.repository.fetch(null, this);
  }
}
