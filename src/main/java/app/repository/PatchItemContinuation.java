/*
 * Kotlin ContinuationImpl subclass that keeps the repository, a String and a PatchItemBody while
 * ExpenseRepository.patchItem is suspended, resuming by calling patchItem again with itself.
 */
package app.repository;

import com.elroria.app.data.PatchItemBody;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Saved state of a suspended ExpenseRepository.patchItem call.
public final class PatchItemContinuation extends ContinuationImpl {
  public PatchItemBody L$2;

  public ExpenseRepository L$0;

  public String L$1;

  public Object result;

  public int label;

  public final ExpenseRepository repository;

  public PatchItemContinuation(ExpenseRepository repository, Continuation completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    // The cast gives null the static type PatchItemBody, which decides which patchItem signature
    // this call binds to.
    return this.repository.patchItem(null, (PatchItemBody) null, this);
  }
}
