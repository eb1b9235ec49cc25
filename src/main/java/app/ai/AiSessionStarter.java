package app.ai;

/**
 * Block that starts collecting chat state for the view model.
 */
public final class AiSessionStarter extends M6.j_2 implements T6.e_2 {
    public final AiChatViewModel store;

    public AiSessionStarter(AiChatViewModel aiChatViewModel, K6.e_2 continuation) {
        super(2, continuation);
        this.store = aiChatViewModel;
    }

    @Override
    public final K6.e_2 create(Object obj, K6.e_2 continuation) {
        return new AiSessionStarter(this.store, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        AiSessionStarter aiSessionStarter = (AiSessionStarter) create(obj, (K6.e_2) obj2);
        G6.C_2 unit = G6.C_2.a;
        aiSessionStarter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        L6.a_2 coroutineSingletons = L6.a_2.COROUTINE_SUSPENDED;
        a.a_2.a0(obj);
        AiChatViewModel aiChatViewModel = this.store;
        aiChatViewModel.getClass();
        AiStateCollector aiStateCollector = new AiStateCollector(aiChatViewModel, null);
        // Hands the collector over together with the view model's scope. This block returns right
        // after, without waiting for the collector.
        d7.H_2.z(aiChatViewModel.scope, null, null, aiStateCollector, 3);
        return G6.C_2.a;
    }
}
