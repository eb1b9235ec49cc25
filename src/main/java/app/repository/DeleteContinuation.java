/*
 * Subclass of Kotlin's ContinuationImpl tied to ExpenseRepository.deleteItem, holding the
 * repository and a String across a suspension; each resume stores the value and calls
 * deleteItem(null, this).
 */
package app.repository;

import java.io.IOException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Saved state of a suspended ExpenseRepository.deleteItem call.
public final class DeleteContinuation extends ContinuationImpl {
  public String L$1;

  public ExpenseRepository L$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public DeleteContinuation(ExpenseRepository repository, Continuation completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    // The String slot is not passed on; deleteItem receives null and this.
    return this.repository.deleteItem(null, this);
  }
}
