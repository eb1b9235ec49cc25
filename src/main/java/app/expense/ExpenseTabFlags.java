/*
 * Holds eight shared a_2 instances created once at class load from ThemeState variants 2 through 9
 * in order, each with false and a fixed integer.
 */
package app.expense;

import m0.a_2;

public abstract class ExpenseTabFlags {
    /**
     * ThemeState variant0 and variant1 are taken by ExpenseMemberFlags, so this list starts at
     * variant2.
     */
    public static final a_2 lambda1 = new a_2(ThemeState.variant2, false, 1306848429);
    public static final a_2 lambda2 = new a_2(ThemeState.variant3, false, 708837747);
    public static final a_2 lambda3 = new a_2(ThemeState.variant4, false, 1776175833);
    public static final a_2 lambda4 = new a_2(ThemeState.variant5, false, -1915065572);
    public static final a_2 lambda5 = new a_2(ThemeState.variant6, false, 2099804368);
    public static final a_2 lambda6 = new a_2(ThemeState.variant7, false, -1835166637);
    public static final a_2 lambda7 = new a_2(ThemeState.variant8, false, -105837999);
    public static final a_2 lambda8 = new a_2(ThemeState.variant9, false, 254158292);
}
