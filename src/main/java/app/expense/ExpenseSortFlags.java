/*
 * Holds eight shared a_2 instances created at class load, in alternating pairs from ButtonContent
 * variants 11 to 14 and ExpenseKind variants 23 to 26, each with false and a fixed integer.
 */
package app.expense;

import m0.a_2;

public abstract class ExpenseSortFlags {
    public static final a_2 lambda1 = new a_2(ButtonContent.variant11, false, 171840290);
    public static final a_2 lambda2 = new a_2(ButtonContent.variant12, false, 582450656);
    public static final a_2 lambda3 = new a_2(ExpenseKind.variant23, false, 1896795195);
    public static final a_2 lambda4 = new a_2(ExpenseKind.variant24, false, -922179382);
    public static final a_2 lambda5 = new a_2(ButtonContent.variant13, false, 1212462303);
    public static final a_2 lambda6 = new a_2(ButtonContent.variant14, false, 1639016801);
    public static final a_2 lambda7 = new a_2(ExpenseKind.variant25, false, 60340518);
    public static final a_2 lambda8 = new a_2(ExpenseKind.variant26, false, -515744201);
}
