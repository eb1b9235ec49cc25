/*
 * Holds twenty-one shared a_2 instances, each created once when the class loads from a variant of
 * ExpenseKind or ButtonContent, the value false and a fixed integer. Nothing is computed at run
 * time; other code reads these fields by name.
 */
package app.expense;

import m0.a_2;

public abstract class ExpenseFilterFlags {
    /**
     * Every field passes false as the second argument; only the source variant and the integer
     * differ from field to field.
     */
    public static final a_2 lambda1 = new a_2(ExpenseKind.variant9, false, -833110218);
    public static final a_2 lambda2 = new a_2(ExpenseKind.variant17, false, -290447187);
    /**
     * ExpenseKind and ButtonContent sources are mixed from here on and the variant numbers do not
     * follow the field numbers, so lambda3 uses ButtonContent.variant7 while lambda10 uses
     * ButtonContent.variant4; look a field up by its name, not by its position.
     */
    public static final a_2 lambda3 = new a_2(ButtonContent.variant7, false, 236450318);
    public static final a_2 lambda4 = new a_2(ButtonContent.variant8, false, 252525162);
    public static final a_2 lambda5 = new a_2(ExpenseKind.variant20, false, -745685448);
    public static final a_2 lambda6 = new a_2(ButtonContent.variant9, false, 505765574);
    public static final a_2 lambda7 = new a_2(ExpenseKind.variant21, false, -51388213);
    public static final a_2 lambda8 = new a_2(ButtonContent.variant10, false, -2031909036);
    public static final a_2 lambda9 = new a_2(ExpenseKind.variant22, false, 975018484);
    public static final a_2 lambda10 = new a_2(ButtonContent.variant4, false, -2009004085);
    public static final a_2 lambda11 = new a_2(ExpenseKind.variant10, false, 625567516);
    public static final a_2 lambda12 = new a_2(ExpenseKind.variant11, false, 1229293407);
    public static final a_2 lambda13 = new a_2(ExpenseKind.variant12, false, 949196051);
    public static final a_2 lambda14 = new a_2(ExpenseKind.variant13, false, 1309192342);
    public static final a_2 lambda15 = new a_2(ExpenseKind.variant14, false, -1256446316);
    public static final a_2 lambda16 = new a_2(ExpenseKind.variant15, false, -896450025);
    public static final a_2 lambda17 = new a_2(ButtonContent.variant5, false, -618479267);
    public static final a_2 lambda18 = new a_2(ButtonContent.variant6, false, 1139147871);
    public static final a_2 lambda19 = new a_2(ExpenseKind.variant16, false, 983062628);
    public static final a_2 lambda20 = new a_2(ExpenseKind.variant18, false, -1366979457);
    public static final a_2 lambda21 = new a_2(ExpenseKind.variant19, false, 936298901);
}
