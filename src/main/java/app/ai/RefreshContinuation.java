/*
 * Frame for resuming callService: resume stores the incoming value, sets the top bit of label and
 * calls callService again with null as its first argument and this frame.
 */
package app.ai;

import app.api.ApiException;

import java.io.IOException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {
    public final ApiClient repository;
    public int label;
    public Object result;
    /**
     * Starts null and is not assigned in this class.
     */
    public ApiClient savedRepo;

    public RefreshContinuation(ApiClient apiClient, Continuation continuation) {
        super(continuation);
        this.repository = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as resumed from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.repository.callService(null, this);
    }
}
