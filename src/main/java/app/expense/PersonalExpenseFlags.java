package app.expense;

import m0.a_2;

/**
 * One shared instance, created once when the class is first initialized.
 */
public abstract class PersonalExpenseFlags {
    public static final a_2 lambda1 = new a_2(ButtonContent.variant0, false, -1071994509);
}
