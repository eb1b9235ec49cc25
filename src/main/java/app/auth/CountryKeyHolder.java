/*
 * Exposes one a_2, built once at class initialization from OnboardingChrome.alarmIcon.
 */
package app.auth;

import m0.a_2;

public abstract class CountryKeyHolder {
    public static final a_2 key;

    static {
        OnboardingChrome onboardingChrome = OnboardingChrome.alarmIcon;
        key = new a_2(onboardingChrome, false, 109810859);
    }
}
