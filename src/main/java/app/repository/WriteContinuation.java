/*
 * Keeps the repository and a String across a suspension of ExpenseRepository.write, then on resume
 * stores the value and calls write(null, this).
 */
package app.repository;

import java.io.IOException;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.write call.
public final class WriteContinuation extends c_2 {
  public String L$1;

  public ExpenseRepository L$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public WriteContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) throws IOException {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.repository.write(null, this);
  }
}
