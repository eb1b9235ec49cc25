/*
 * Captures the repository while ExpenseRepository.clearCache is suspended, then on resume stores
 * the delivered value and re-enters clearCache, passing null and itself.
 */
package app.repository;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.clearCache call.
public final class ClearCacheContinuation extends c_2 {
  /**
   * Public and never assigned in this class; its type is the repository.
   */
  public ExpenseRepository L$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public ClearCacheContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.repository.clearCache(null, this);
  }
}
