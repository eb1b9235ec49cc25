/*
 * Records the outcome of a suspended ExpenseRepository.bind and re-enters bind with itself on
 * resume; it keeps no locals besides result and label.
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.bind call.
public final class BindContinuation extends c_2 {
  public Object result;

  public int label;

  public final ExpenseRepository repository;

  public BindContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Or-ing in Integer.MIN_VALUE leaves the low bits of label intact.
    this.label |= Integer.MIN_VALUE;
    // Both other arguments are null, so any state comes from this object.
    return this.repository.bind(null, this, null);
  }
}
