/*
 * Exposes one a_2, built once at class initialization from OnboardingScreens.preview.
 */
package app.auth;

import m0.a_2;

public abstract class PhoneKeyHolder {
    public static final a_2 key;

    static {
        OnboardingScreens onboardingScreens = OnboardingScreens.preview;
        key = new a_2(onboardingScreens, false, 1880236069);
    }
}
