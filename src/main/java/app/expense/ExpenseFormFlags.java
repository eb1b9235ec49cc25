/*
 * Holds seven shared a_2 instances created at class load: one from ButtonContent.variant15 and six
 * from ComposeSlot slot fields, each with false and a fixed integer.
 */
package app.expense;

import m0.a_2;

public abstract class ExpenseFormFlags {
    public static final a_2 lambda1 = new a_2(ButtonContent.variant15, false, 2080714570);
    /**
     * lambda2 through lambda7 take named ComposeSlot slots rather than numbered variants.
     */
    public static final a_2 lambda2 = new a_2(ComposeSlot.headerSlot, false, -1985474642);
    public static final a_2 lambda3 = new a_2(ComposeSlot.footerSlot, false, -1995605915);
    public static final a_2 lambda4 = new a_2(ComposeSlot.dividerSlot, false, 1329070374);
    public static final a_2 lambda5 = new a_2(ComposeSlot.cardSlot, false, 358779367);
    public static final a_2 lambda6 = new a_2(ComposeSlot.rowSlot, false, -611511640);
    public static final a_2 lambda7 = new a_2(ComposeSlot.emptySlot, false, -1581802647);
}
