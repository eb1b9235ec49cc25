/*
 * Holds two shared a_2 instances built from ExpenseKind variants 28 and 29, each created once at
 * class load.
 */
package app.expense;

import m0.a_2;

public abstract class ExpenseBalanceFlags {
    public static final a_2 lambda1 = new a_2(ExpenseKind.variant28, false, -944086077);
    public static final a_2 lambda2 = new a_2(ExpenseKind.variant29, false, 1354612726);
}
