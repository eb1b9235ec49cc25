package app.ai;

import app.api.ApiException;

import java.io.IOException;

import K6.e_2;
import M6.c_2;

/**
 * Frame for callService on ApiClient. savedRepo keeps the receiver across suspensions, and API or
 * IO failures propagate out.
 */
public final class RefreshContinuation extends c_2 {
    public final ApiClient repository;
    public int label;
    public Object result;
    public ApiClient savedRepo;

    public RefreshContinuation(ApiClient apiClient, e_2 continuation) {
        super(continuation);
        this.repository = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws ApiException, IOException {
        this.result = obj;
        // Marks the call as resumed from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.repository.callService(null, this);
    }
}
