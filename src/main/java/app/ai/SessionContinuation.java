package app.ai;

import K6.e_2;
import M6.c_2;

/**
 * Frame for onItemsChanged. savedCount and savedIndex hold loop progress across suspensions, and
 * on resume the argument is passed as null.
 */
public final class SessionContinuation extends c_2 {
    public final AiActionSync repository;
    public int label;
    public Object result;
    public AiActionSync savedRepo;
    public int savedCount;
    public int savedIndex;

    public SessionContinuation(AiActionSync aiActionSync, e_2 continuation) {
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
