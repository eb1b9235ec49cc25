package app.ai;

import K6.e_2;
import M6.c_2;

/**
 * Frame for setItemFlag. On resume it passes null and false, and relies on the fields saved here.
 */
public final class ResultContinuation extends c_2 {
    public final AiActionSync repository;
    public int label;
    public Object result;
    public AiActionSync savedRepo;

    public ResultContinuation(AiActionSync aiActionSync, e_2 continuation) {
        super(continuation);
        this.repository = aiActionSync;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as resumed from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.repository.setItemFlag(null, false, this);
    }
}
