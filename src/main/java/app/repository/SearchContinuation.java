/*
 * Keeps the repository and two Strings while ExpenseRepository.search is suspended, and resumes by
 * storing the value and calling search(null, null, this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.search call.
public final class SearchContinuation extends c_2 {
  public String L$1;

  public String L$2;

  public ExpenseRepository L$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public SearchContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // The top bit is set and the step bits are unchanged.
    this.label |= Integer.MIN_VALUE;
    return this.repository.search(null, null, this);
  }
}
