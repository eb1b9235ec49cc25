/*
 * Holds the repository and a String while ExpenseRepository.version is suspended and resumes by
 * calling version(null, this) after recording the value.
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.version call.
public final class VersionContinuation extends c_2 {
  public ExpenseRepository L$0;

  public String L$1;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public VersionContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // label 3 becomes -2147483645.
    this.label |= Integer.MIN_VALUE;
    return this.repository.version(null, this);
  }
}
