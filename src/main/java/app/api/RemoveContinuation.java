/*
 * Holds the state of a suspended StateMachine.remove call; invokeSuspend saves the resume value,
 * sets label's sign bit to mark a resume and re-enters remove with this object.
 */
package app.api;

import K6.e_2;
import M6.c_2;
import state.StateMachine;

// Suspend state for StateMachine.remove.
public final class RemoveContinuation extends c_2 {

    public Object result;
    public int label;
    public final StateMachine owner;

    public RemoveContinuation(StateMachine this$0, e_2 completion) {
        super(completion);
        this.owner = this$0;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return owner.remove(null, this);
    }
}
