package app.ai;

import app.api.ApiException;

import java.io.IOException;

import K6.e_2;
import M6.c_2;

/**
 * Frame for fetchGroups. ApiException and IOException from the re-entered call propagate to
 * whoever calls invokeSuspend.
 */
public final class FetchContinuation extends c_2 {
    public final AiActionSync repository;
    public int label;
    public Object result;

    public FetchContinuation(AiActionSync aiActionSync, e_2 continuation) {
        super(continuation);
        this.repository = aiActionSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws ApiException, IOException {
        this.result = obj;
        // Marks the call as resumed from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchGroups(this);
    }
}
