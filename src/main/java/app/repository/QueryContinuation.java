/*
 * Holds the repository and a String across a suspension of ExpenseRepository.query; invokeSuspend
 * saves the value and calls query(null, this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.query call.
public final class QueryContinuation extends c_2 {
  public String L$1;

  public ExpenseRepository L$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public QueryContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Sets the top bit, so label 0 turns into Integer.MIN_VALUE.
    this.label |= Integer.MIN_VALUE;
    return this.repository.query(null, this);
  }
}
