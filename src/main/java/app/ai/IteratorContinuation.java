/*
 * Frame for resuming syncAllTypes: resume stores the incoming value in result, sets the top bit of
 * label and calls syncAllTypes again with this frame.
 */
package app.ai;

import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IteratorContinuation extends ContinuationImpl {
    public final AiActionSync REPO;
    /**
     * Starts null; nothing in this class assigns iterator or savedRepo.
     */
    public Iterator iterator;
    public int label;
    public Object result;
    public AiActionSync savedRepo;

    public IteratorContinuation(AiActionSync aiActionSync, Continuation continuation) {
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
