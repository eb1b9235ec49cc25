package app.ai;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Frame for a suspended isReady call. label and result carry state between resumes.
 */
public final class ChatContinuation extends ContinuationImpl {
    public final AiActionSync repository;
    public int label;
    public Object result;

    public ChatContinuation(AiActionSync aiActionSync, Continuation continuation) {
        super(continuation);
        this.repository = aiActionSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as resumed from this frame.
        this.label |= Integer.MIN_VALUE;
        // Re-enters the same method with this frame so that it resumes at label.
        return this.repository.isReady(this);
    }
}
