package app.ai;

import java.util.Iterator;

import K6.e_2;
import M6.c_2;

/**
 * Frame for syncAllTypes. iterator and savedRepo keep the loop position across suspensions, so a
 * resume continues the loop instead of restarting it.
 */
public final class IteratorContinuation extends c_2 {
    public final AiActionSync REPO;
    public Iterator iterator;
    public int label;
    public Object result;
    public AiActionSync savedRepo;

    public IteratorContinuation(AiActionSync aiActionSync, e_2 continuation) {
        super(continuation);
        this.REPO = aiActionSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as resumed from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.REPO.syncAllTypes(this);
    }
}
