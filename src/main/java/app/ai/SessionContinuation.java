/*
 * Frame for resuming onItemsChanged: resume stores the incoming value, sets the top bit of label
 * and re-enters onItemsChanged with null and this frame.
 */
package app.ai;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SessionContinuation extends ContinuationImpl {
    public final AiActionSync repository;
    public int label;
    public Object result;
    /**
     * savedRepo, savedCount and savedIndex start as null, 0 and 0, and nothing in this class
     * assigns them.
     */
    public AiActionSync savedRepo;
    public int savedCount;
    public int savedIndex;

    public SessionContinuation(AiActionSync aiActionSync, Continuation continuation) {
        super(continuation);
        this.repository = aiActionSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as resumed from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.repository.onItemsChanged(null, this);
    }
}
