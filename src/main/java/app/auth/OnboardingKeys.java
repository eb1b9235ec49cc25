/*
 * Creates three a_2 values in the static initializer, in this order: email, phone, country. Each
 * one is built from a single onboarding enum constant, false, and its own int.
 */
package app.auth;

import m0.a_2;

public abstract class OnboardingKeys {
    public static final a_2 countryKey;
    public static final a_2 emailKey;
    public static final a_2 phoneKey;

    static {
        // emailKey and phoneKey use OnboardingScreens constants, while countryKey uses an
        // OnboardingChrome constant.
        OnboardingScreens onboardingScreens = OnboardingScreens.firstStep;
        emailKey = new a_2(onboardingScreens, false, 1799209766);
        OnboardingScreens onboardingScreens2 = OnboardingScreens.secondStep;
        phoneKey = new a_2(onboardingScreens2, false, 2132394191);
        OnboardingChrome onboardingChrome = OnboardingChrome.buttonLabel;
        countryKey = new a_2(onboardingChrome, false, 1832628927);
    }
}
