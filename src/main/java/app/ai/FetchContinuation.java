/*
 * Frame that carries label and result across suspensions of fetchGroups; on resume it stores the
 * incoming value, sets the top bit of label and re-enters fetchGroups with itself, so that call
 * continues from the saved label.
 */
package app.ai;

import app.api.ApiException;

import java.io.IOException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public final AiActionSync repository;
    public int label;
    public Object result;

    public FetchContinuation(AiActionSync aiActionSync, Continuation continuation) {
        super(continuation);
        this.repository = aiActionSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as resumed from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchGroups(this);
    }
}
