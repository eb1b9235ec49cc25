package app.ai;

import app.analytics.AnalyticsHub;

public final class AiSetupLogger extends M6.j_2 implements T6.e_2 {
    public AiSetupLogger(int arity, K6.e_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final K6.e_2 create(Object obj, K6.e_2 continuation) {
        return new AiSetupLogger(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        AiSetupLogger aiSetupLogger = (AiSetupLogger) create((d7.F_2) obj, (K6.e_2) obj2);
        G6.C_2 unit = G6.C_2.a;
        aiSetupLogger.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        L6.a_2 coroutineSingletons = L6.a_2.COROUTINE_SUSPENDED;
        a.a_2.a0(obj);
        // Reports the ai_setup screen each time this block runs.
        AnalyticsHub.broadcastScreen("ai_setup");
        return G6.C_2.a;
    }
}
