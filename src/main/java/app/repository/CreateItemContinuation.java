/*
 * Kotlin ContinuationImpl subclass for ExpenseRepository.createItem: it holds the repository and a
 * CreateItemBody across a suspension, and invokeSuspend resumes by calling createItem(null, this).
 */
package app.repository;

import com.elroria.app.data.CreateItemBody;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Saved state of a suspended ExpenseRepository.createItem call.
public final class CreateItemContinuation extends ContinuationImpl {
  /**
   * Typed as the request body; this class neither reads nor writes it.
   */
  public CreateItemBody L$1;

  public ExpenseRepository L$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public CreateItemContinuation(ExpenseRepository repository, Continuation completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // For label 1 this gives -2147483647, since only bit 31 changes.
    this.label |= Integer.MIN_VALUE;
    return this.repository.createItem(null, this);
  }
}
