/*
 * Holds two shared a_2 instances built from ThemeState variant0 and variant1, created once at
 * class load.
 */
package app.expense;

import m0.a_2;

public abstract class ExpenseMemberFlags {
    public static final a_2 lambda1 = new a_2(ThemeState.variant0, false, 1912279393);
    public static final a_2 lambda2 = new a_2(ThemeState.variant1, false, 1111776024);
}
