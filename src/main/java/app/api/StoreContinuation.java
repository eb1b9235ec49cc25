/*
 * Holds the state of a suspended CryptoStore.decrypt call; name and value keep decrypt's strings
 * across the suspension, and invokeSuspend flags label and re-enters decrypt, which may throw
 * PipelineException.
 */
package app.api;

import K6.e_2;
import M6.c_2;

// Suspend state for CryptoStore.decrypt.
public final class StoreContinuation extends c_2 {

    public String name;
    public String value;
    public Object result;
    public int label;
    public final CryptoStore owner;

    public StoreContinuation(CryptoStore this$0, e_2 completion) {
        super(completion);
        this.owner = this$0;
    }

    @Override
    public final Object invokeSuspend(Object $result) throws PipelineException {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return owner.decrypt(null, null, null, null, this);
    }
}
