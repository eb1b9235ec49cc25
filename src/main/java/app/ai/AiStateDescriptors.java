/*
 * Holds seven static a_2 instances, created once when the class loads, each pairing a composable
 * content lambda with the flag false and its own fixed integer constant; the lambdas come from
 * both ComposableSlotLambda and ComposableContentLambda.
 */
package app.ai;

import m0.a_2;

public abstract class AiStateDescriptors {
    public static final a_2 alphaKey = new a_2(ComposableSlotLambda.textButtonContent, false, -2103611102);
    public static final a_2 betaKey = new a_2(ComposableContentLambda.betaContent, false, -244871335);
    public static final a_2 gammaKey = new a_2(ComposableContentLambda.gammaContent, false, 131972075);
    public static final a_2 deltaKey = new a_2(ComposableContentLambda.deltaContent, false, 759287060);
    public static final a_2 epsilonKey = new a_2(ComposableSlotLambda.lazyItemContent, false, -570719983);
    public static final a_2 zetaKey = new a_2(ComposableContentLambda.zetaContent, false, -783269740);
    public static final a_2 etaKey = new a_2(ComposableContentLambda.etaContent, false, -172591548);
}
