/*
 * Holds four static a_2 instances, each built once at class load from a composable content lambda,
 * the flag false and its own fixed integer constant.
 */
package app.ai;

import m0.a_2;

public abstract class AiMetaDescriptors {
    public static final a_2 titleKey = new a_2(ComposableContentLambda.titleContent, false, -909796906);
    public static final a_2 bodyKey = new a_2(ComposableContentLambda.bodyContent, false, -734649358);
    public static final a_2 stampKey = new a_2(ComposableContentLambda.stampContent, false, -2003319437);
    public static final a_2 idKey = new a_2(ComposableSlotLambda.textButtonSecondaryContent, false, -994109452);
}
