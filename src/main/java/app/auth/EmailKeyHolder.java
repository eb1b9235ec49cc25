/*
 * Exposes one a_2, built once at class initialization from OnboardingScreens.mainScreen.
 */
package app.auth;

import m0.a_2;

public abstract class EmailKeyHolder {
    public static final a_2 key;

    static {
        OnboardingScreens onboardingScreens = OnboardingScreens.mainScreen;
        key = new a_2(onboardingScreens, false, -17369636);
    }
}
