/*
 * Holds four shared a_2 instances created at class load: one from ExpenseKind.variant27 and three
 * from ButtonContent variants 16 to 18.
 */
package app.expense;

import m0.a_2;

public abstract class ExpenseSummaryFlags {
    public static final a_2 lambda1 = new a_2(ExpenseKind.variant27, false, 7559813);
    public static final a_2 lambda2 = new a_2(ButtonContent.variant16, false, -1644865095);
    public static final a_2 lambda3 = new a_2(ButtonContent.variant17, false, 495066425);
    public static final a_2 lambda4 = new a_2(ButtonContent.variant18, false, 1459256755);
}
