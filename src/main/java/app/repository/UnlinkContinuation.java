/*
 * Holds the repository and a String across a suspension of ExpenseRepository.unlink, resuming by
 * storing the value and calling unlink(null, null, this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.unlink call.
public final class UnlinkContinuation extends c_2 {
  public ExpenseRepository L$0;

  public String L$1;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public UnlinkContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // The step bits stay and bit 31 is set.
    this.label |= Integer.MIN_VALUE;
    return this.repository.unlink(null, null, this);
  }
}
