/*
 * Preserves the repository across a suspension of ExpenseRepository.flush and, on resume, stores
 * the result and calls flush with only this continuation.
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.flush call.
public final class FlushContinuation extends c_2 {
  public ExpenseRepository L$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public FlushContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Only the top bit changes.
    this.label |= Integer.MIN_VALUE;
    return this.repository.flush(this);
  }
}
