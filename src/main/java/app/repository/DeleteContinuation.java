package app.repository;

import java.io.IOException;

import K6.e_2;
import M6.c_2;

// Saved state of a suspended ExpenseRepository.deleteItem call.
public final class DeleteContinuation extends c_2 {
  public String L$1;

  public ExpenseRepository L$0;

  public Object result;

  public final ExpenseRepository repository;

  public int label;

  public DeleteContinuation(ExpenseRepository repository, e_2 completion) {
    super(completion);
    this.repository = repository;
  }

  @Override
  public final Object invokeSuspend(Object result) throws IOException {
    this.result = result;
    // Bit 31 is set and the rest is kept, so label 1 becomes 0x80000001.
    this.label |= Integer.MIN_VALUE;
    // Any IOException from deleteItem propagates unchanged to the caller.
    return this.repository.deleteItem(null, this);
  }
}
