/*
 * Holds the state of a suspended StateMachine.loadSince call; helper keeps a value for loadSince
 * across the suspension, and invokeSuspend flags label and re-enters loadSince.
 */
package app.api;

import K6.e_2;
import M6.c_2;
import state.StateMachine;

// Suspend state for StateMachine.loadSince.
public final class LoadSinceContinuation extends c_2 {

    public StateMachine helper;
    public Object result;
    public int label;
    public final StateMachine owner;

    public LoadSinceContinuation(StateMachine this$0, e_2 completion) {
        super(completion);
        this.owner = this$0;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return owner.loadSince(0L, this);
    }
}
