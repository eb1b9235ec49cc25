/*
 * Holds two Objects, a Serializable and a String while ExpenseRepository.submit is suspended;
 * resuming stores the value and calls submit.
 */
package app.repository;

import java.io.Serializable;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.submit call.
public final class SubmitContinuation extends c_2 {
  public Object L$2;

  public String L$3;

  public Object L$0;

  public Serializable L$1;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public SubmitContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    // Unlike the other continuations here, this one passes itself first, followed by five nulls.
    return this.repository.submit(this, null, null, null, null, null);
  }
}
