/*
 * Holds eleven shared a_2 instances created once at class load: eight from ExpenseKind variants 0
 * through 7 and three from ButtonContent variants 1 through 3, each with false and a fixed
 * integer.
 */
package app.expense;

import m0.a_2;

public abstract class ExpenseSettingFlags {
    public static final a_2 lambda1 = new a_2(ExpenseKind.variant0, false, 798833399);
    public static final a_2 lambda2 = new a_2(ExpenseKind.variant3, false, 1383226554);
    public static final a_2 lambda3 = new a_2(ExpenseKind.variant4, false, -1130642322);
    public static final a_2 lambda4 = new a_2(ExpenseKind.variant5, false, 2125431153);
    public static final a_2 lambda5 = new a_2(ExpenseKind.variant6, false, 307410543);
    public static final a_2 lambda6 = new a_2(ExpenseKind.variant7, false, -731483278);
    public static final a_2 lambda7 = new a_2(ButtonContent.variant1, false, -1049378257);
    public static final a_2 lambda8 = new a_2(ButtonContent.variant2, false, 278500366);
    public static final a_2 lambda9 = new a_2(ButtonContent.variant3, false, -261929140);
    /**
     * ExpenseKind variant1 and variant2 come last, as lambda10 and lambda11, so field number and
     * variant number differ here.
     */
    public static final a_2 lambda10 = new a_2(ExpenseKind.variant1, false, 102787815);
    public static final a_2 lambda11 = new a_2(ExpenseKind.variant2, false, -1431546374);
}
