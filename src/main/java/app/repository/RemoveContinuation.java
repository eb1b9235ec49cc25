/*
 * Keeps one Object while ExpenseRepository.remove is suspended and resumes by storing the value
 * and calling remove(null, this).
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.remove call.
public final class RemoveContinuation extends c_2 {
  public Object L$0;

  public Object result;

  public int label;

  public final ExpenseRepository repository;

  public RemoveContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Bit 31 is set, so label 2 gives -2147483646.
    this.label |= Integer.MIN_VALUE;
    return this.repository.remove(null, this);
  }
}
