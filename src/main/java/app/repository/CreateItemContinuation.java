package app.repository;

import com.elroria.app.data.CreateItemBody;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.createItem call.
public final class CreateItemContinuation extends c_2 {
  public CreateItemBody L$1;

  public ExpenseRepository L$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public CreateItemContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Bit 31 flags re-entry; bits 0–30 keep the state, so 2 becomes 0x80000002.
    this.label |= Integer.MIN_VALUE;
    // createItem takes one value and then this continuation.
    return this.repository.createItem(null, this);
  }
}
