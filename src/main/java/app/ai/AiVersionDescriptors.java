/*
 * Holds one static a_2 built from the version content lambda.
 */
package app.ai;

import m0.a_2;

public abstract class AiVersionDescriptors {
    public static final a_2 versionKey = new a_2(VersionContentLambda.versionContent, false, 1015252077);
}
