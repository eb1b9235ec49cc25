package app.ai;

/**
 * Sends a pending prompt only once, when the chat is ready. sentState stops a second send when the
 * block runs again.
 */
public final class PendingPromptSender extends M6.j_2 implements T6.e_2 {
    public final String pendingPrompt;
    public final AiChatViewModel owner;
    public final e0.W_2 readyState;
    public final e0.W_2 sentState;

    /**
     * The third argument becomes sentState and the fourth becomes readyState. create passes them
     * back in that same order.
     */
    public PendingPromptSender(String str, AiChatViewModel aiChatViewModel, e0.W_2 mutableState, e0.W_2 mutableState2, K6.e_2 continuation) {
        super(2, continuation);
        this.pendingPrompt = str;
        this.owner = aiChatViewModel;
        this.sentState = mutableState;
        this.readyState = mutableState2;
    }

    @Override
    public final K6.e_2 create(Object obj, K6.e_2 continuation) {
        return new PendingPromptSender(this.pendingPrompt, this.owner, this.sentState, this.readyState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PendingPromptSender pendingPromptSender = (PendingPromptSender) create(obj, (K6.e_2) obj2);
        G6.C_2 unit = G6.C_2.a;
        pendingPromptSender.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        L6.a_2 coroutineSingletons = L6.a_2.COROUTINE_SUSPENDED;
        a.a_2.a0(obj);
        // Sends the pending prompt once, as soon as the chat is ready.
        if (!((Boolean) this.sentState.getValue()).booleanValue() && ((Boolean) this.readyState.getValue()).booleanValue()) {
            String str = this.pendingPrompt;
            // A null prompt, or one rejected by the a1 check, is skipped and sentState stays
            // false.
            if (str != null && !b7.l_2.a1(str)) {
                // Set before sending, so a later run sees the prompt as already sent.
                this.sentState.setValue(Boolean.TRUE);
                this.owner.sendMessage(this.pendingPrompt);
            }
        }
        return G6.C_2.a;
    }
}
